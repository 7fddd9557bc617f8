/*
 * Builds the favourite-page list once in onCreate from DBHelper.FavContents for the BookID extra.
 * It keeps the extras so that leaving can rebuild the reader's intent. Back finishes this screen
 * and starts a new Content with the same BookID, BookName and LastPage, so the reader opens again
 * at the page it was on.
 */
package ir.belroto.hajj_library;

import Models.DBHelper;
import Models.FavContentsAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Lists a book's favourite pages. Expects the extras "BookID" and "BookName", and "LastPage" for
 * going back to the reader.
 */
public class FavContents extends AppCompatActivity {
    /**
     * Kept from onCreate because onBackPressed reads all three extras again.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_contents);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.c2));
        }

        extras = getIntent().getExtras();
        setTitle(extras.getString("BookName"));
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter gets this activity along with the rows. ReaderTest shows a row for page 2
        // that, when tapped, reopens the reader on that page.
        list.setAdapter(new FavContentsAdapter(new DBHelper(getApplicationContext()).FavContents(extras.getInt("BookID")), this));
    }

    @Override
    public void onBackPressed() {
        // Returns to Content at the page it was opened from, as Topic does.
        super.onBackPressed();
        // A new Content is started instead of returning through the back stack. getInt yields 0
        // for a missing BookID or LastPage. ReaderTest expects 3 here when this screen was opened
        // with LastPage 3.
        Intent intent = new Intent(getApplicationContext(), Content.class);
        intent.putExtra("BookID", extras.getInt("BookID"));
        intent.putExtra("BookName", extras.getString("BookName"));
        intent.putExtra("LastPage", extras.getInt("LastPage"));
        startActivity(intent);
        // The same fade transition that other screens use when moving between activities.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
