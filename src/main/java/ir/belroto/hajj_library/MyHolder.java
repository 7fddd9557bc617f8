package ir.belroto.hajj_library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

/**
 * The view of one title in Topic's tree: its text beside an arrow (id pic). A branch (state 1)
 * starts closed and shows menu_open; Topic swaps the arrow as it opens and closes. A leaf shows
 * no arrow.
 */
public class MyHolder extends TreeNode.BaseNodeViewHolder<MyHolder.IconTreeItem> {

    public MyHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.textview2, null, false);
        ((TextView) view.findViewById(R.id.text)).setText(value.text);
        if (value.state == 1)
            ((ImageView) view.findViewById(R.id.pic)).setImageResource(R.drawable.menu_open);
        return view;
    }

    /**
     * id is the title's page, state 1 for a branch and 0 for a leaf.
     */
    public static class IconTreeItem {
        public int id;
        public String text;
        public int state;
    }
}
