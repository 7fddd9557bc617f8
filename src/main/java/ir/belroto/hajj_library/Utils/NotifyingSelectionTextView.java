package ir.belroto.hajj_library.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A selectable TextView that tells its listener while a selection spans text and when it is
 * gone, so the reader's highlight popup shows, follows and hides.
 */
public class NotifyingSelectionTextView extends TextView {

    public interface SelectionChangeListener {
        void onTextSelected();

        void onTextUnselected();
    }

    SelectionChangeListener selectionChangeListener;

    public NotifyingSelectionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionChangeListener(SelectionChangeListener listener) {
        selectionChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // TextView reports selection changes while it is being built, before any listener is set.
        if (selectionChangeListener == null)
            return;
        if (selStart != selEnd)
            selectionChangeListener.onTextSelected();
        else
            selectionChangeListener.onTextUnselected();
    }
}
