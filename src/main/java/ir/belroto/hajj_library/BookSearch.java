/*
 * onCreate copies the launching intent's extras into extras, and search() reads BookID from them
 * later, so every search stays bound to the book this screen was opened for. The button and the
 * keyboard's search action both call search(). Each run opens a readable database, queries
 * Contents, and gives the list a new adapter built from the matched ids, their labels and the
 * typed text. Text that is too short, or a query with no match, shows a toast and leaves the list
 * as it is. The back icon finishes the activity.
 */
package ir.belroto.hajj_library;

import Models.BookSearchAdapter;
import Models.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the pages of one book, chosen by the BookID and BookName extras, and lists one row for
 * each page that holds the typed text. The search runs from the button or from the keyboard's
 * search action.
 */
public class BookSearch extends AppCompatActivity {
    ImageView back, search_btn;
    EditText search_txt;
    RecyclerView list;
    /**
     * Set in onCreate and read again by search(), so search() must not run before onCreate. The
     * intent must carry extras: BookName for the title and BookID for the query.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_book_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setStatusBarColor exists only from API 21. Clearing the translucent flag and asking the
        // window to draw system bar backgrounds are what let the colour show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.c2));
        }

        extras = getIntent().getExtras();
        setTitle(extras.getString("BookName"));
        back = (ImageView) findViewById(R.id.back);
        search_btn = (ImageView) findViewById(R.id.search_btn);
        search_txt = (EditText) findViewById(R.id.search_txt);
        list = (RecyclerView) findViewById(R.id.list);

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    search();
                    return true;
                }
                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Lists the pages of this book whose text holds the typed text, as AllBookSearch does for all
     * books.
     */
    void search() {
        // Counts the raw characters, spaces included: "a" is refused with a toast, while "ab" or
        // "a " runs the query.
        if (search_txt.getText().length() >= 2) {
            DBHelper db = new DBHelper(getApplicationContext());
            SQLiteDatabase sqliteDB = db.getReadableDatabase();
            // Both arguments are bound as strings: the book id through String.valueOf, and the
            // typed text wrapped in % so LIKE finds it anywhere in Text. A % or _ that the user
            // types also acts as a LIKE wildcard.
            Cursor cursor = sqliteDB.rawQuery("SELECT ContentID FROM Contents WHERE BookID=? AND Text LIKE ? ORDER BY PageID",
                    new String[]{String.valueOf(extras.getInt("BookID")), "%" + search_txt.getText().toString() + "%"});
            if (cursor.getCount() != 0) {
                List<String> Title = new ArrayList<>();
                List<Integer> ContentID = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Column 0 is ContentID, so each row's label and the id handed to the adapter
                    // are the same number.
                    Title.add("صفحه " + cursor.getInt(0));
                    ContentID.add(cursor.getInt(0));
                }
                list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                // A new adapter replaces any earlier results; the typed text is passed along with
                // the rows.
                list.setAdapter(new BookSearchAdapter(BookSearch.this, ContentID, Title, search_txt.getText().toString()));
            } else {
                Toast.makeText(getApplicationContext(), "موردی یافت نشد", Toast.LENGTH_LONG).show();
            }
            // Closed on both the match and no-match branches, after the rows have been copied into
            // plain lists, so the adapter holds no cursor.
            cursor.close();
            db.close();
        } else {
            Toast.makeText(getApplicationContext(), "جهت جستجو یک کلمه حد اقل دو حرفی وارد نمایید", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump takes part in inflating this screen's views, as in
        // the other screens.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
