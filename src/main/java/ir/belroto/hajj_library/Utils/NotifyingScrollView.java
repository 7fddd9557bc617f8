package ir.belroto.hajj_library.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener whenever it scrolls, so the reader can keep the highlight
 * popup beside the selection.
 */
public class NotifyingScrollView extends ScrollView {

    public interface ScrollChangeListener {
        void onScrollChanged();
    }

    ScrollChangeListener scrollChangeListener;

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null)
            scrollChangeListener.onScrollChanged();
    }
}
