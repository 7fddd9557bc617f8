/*
 * Shows one book's table of contents as an expandable two-level tree and opens the content screen
 * at the chosen page. onCreate reads the book id and name from the launching intent and loads the
 * first-level titles from DBHelper. It then queries each title's children: a title with children
 * becomes an expandable node of page leaves, and a title without children is itself a page leaf.
 * Picking any leaf, or pressing back, finishes this screen and starts Content with the book id,
 * the book name and a LastPage value. The extras bundle is kept as a field so these later
 * callbacks can still read it.
 */
package ir.belroto.hajj_library;

import Models.DBHelper;
import Models.Title;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class Topic extends AppCompatActivity {
    DBHelper db;
    /**
     * Read by the click listeners and onBackPressed after onCreate has returned, so it is kept as
     * a field rather than a local.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));


        // setStatusBarColor only exists from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.c2));
        }

        // getExtras returns null when the intent carries no extras, so this screen needs to be
        // started with at least BookName and BookID.
        extras = getIntent().getExtras();
        setTitle(extras.getString("BookName"));
        db = new DBHelper(getApplicationContext());
        // A parent id of 0 is passed for the first level, while the loop below passes each title's
        // TitleID to get that title's children.
        List<Title> titles = db.GetTitles(extras.getInt("BookID"), 0);

        TreeNode root = TreeNode.root();


        // Each first-level title costs one more database query for its children.
        for (int i = 0; i < titles.size(); i++) {
            final List<Title> titles2 = db.GetTitles(extras.getInt("BookID"), titles.get(i).getTitleID());
            // A null or empty child list means the title has no sub-entries, so the else branch
            // makes it a page leaf.
            if (titles2 != null && titles2.size() != 0) {
                MyHolder.IconTreeItem title = new MyHolder.IconTreeItem();
                title.id = titles.get(i).getPageID();
                title.text = titles.get(i).getText();
                // State 1 marks this expandable parent; every page leaf below gets state 0.
                title.state = 1;

                TreeNode node = new TreeNode(title).setViewHolder(new MyHolder(getApplicationContext()));
                // Keeps the parent's icon in step with its expansion, using menu_open while
                // expanded and menu_close otherwise.
                node.setClickListener(new TreeNode.TreeNodeClickListener() {
                    @Override
                    public void onClick(TreeNode treeNode, Object o) {
                        ImageView picture = (ImageView) treeNode.getViewHolder().getView().findViewById(R.id.pic);
                        if (treeNode.isExpanded()) {
                            picture.setImageResource(R.drawable.menu_open);
                        } else {
                            picture.setImageResource(R.drawable.menu_close);
                        }
                    }
                });

                for (int j = 0; j < titles2.size(); j++) {
                    MyHolder.IconTreeItem title1 = new MyHolder.IconTreeItem();
                    title1.id = titles2.get(j).getPageID();
                    title1.text = titles2.get(j).getText();
                    title1.state = 0;
                    TreeNode node1 = new TreeNode(title1).setViewHolder(new MyHolder(getApplicationContext()));

                    // Converts 30dp to pixels and rounds to the nearest whole pixel, e.g. density
                    // 2.0 gives 30*2+0.5 = 60.5, cast to 60.
                    int _30dpAsPixels = (int) (30 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                    ImageView picture = (ImageView) node1.getViewHolder().getView().findViewById(R.id.pic);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_30dpAsPixels, _30dpAsPixels);
                    // The right margin of the same width separates the child's icon from its text.
                    params.setMargins(0, 0, _30dpAsPixels, 0);
                    picture.setLayoutParams(params);
                    node.addChildren(node1);
                    // The anonymous listener can only capture effectively final locals, so the
                    // loop index is copied here.
                    final int finalJ = j;
                    node1.setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode treeNode, Object o) {
                            // Finishing first keeps this tree off the back stack once Content
                            // opens.
                            finish();
                            Intent intent = new Intent(getApplicationContext(), Content.class);
                            intent.putExtra("BookID", extras.getInt("BookID"));
                            intent.putExtra("BookName", extras.getString("BookName"));
                            // LastPage is the child's page id, not its title id.
                            intent.putExtra("LastPage", titles2.get(finalJ).getPageID());
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });
                }

                root.addChild(node);
            } else {
                MyHolder.IconTreeItem title = new MyHolder.IconTreeItem();
                title.id = titles.get(i).getPageID();
                title.text = titles.get(i).getText();
                title.state = 0;
                TreeNode node = new TreeNode(title).setViewHolder(new MyHolder(getApplicationContext()));
                root.addChild(node);
                final int finalI = i;
                node.setClickListener(new TreeNode.TreeNodeClickListener() {
                    @Override
                    public void onClick(TreeNode treeNode, Object o) {
                        finish();
                        Intent intent = new Intent(getApplicationContext(), Content.class);
                        intent.putExtra("BookID", extras.getInt("BookID"));
                        intent.putExtra("BookName", extras.getString("BookName"));
                        // A first-level leaf opens at its own page id.
                        intent.putExtra("LastPage", titles.get(finalI).getPageID());
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
            }
        }

        // The tree view is built only after every node has been attached, then placed inside the
        // card view.
        AndroidTreeView tView = new AndroidTreeView(this, root);
        CardView cardView = (CardView) findViewById(R.id.all);
        cardView.addView(tView.getView());
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this screen, and Content is then reopened at the LastPage
        // this screen was given. If that extra is absent, getInt yields 0.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Content.class);
        intent.putExtra("BookID", extras.getInt("BookID"));
        intent.putExtra("BookName", extras.getString("BookName"));
        intent.putExtra("LastPage", extras.getInt("LastPage"));
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated in this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
