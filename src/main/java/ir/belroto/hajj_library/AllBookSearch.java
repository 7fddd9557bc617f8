/*
 * Lets the user search the text of every book's contents for a typed phrase and lists the matching
 * pages. The search button and the keyboard's search action run the same steps. Each requires at
 * least two characters, opens the database through DBHelper and runs a LIKE join of Books and
 * Contents. It copies each row into four parallel lists and hands them, with the query, to
 * AllBookSearchAdapter in the RecyclerView. A short query or an empty result shows a toast
 * instead, and the back icon closes the screen.
 */
package ir.belroto.hajj_library;

import Models.AllBookSearchAdapter;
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

public class AllBookSearch extends AppCompatActivity {
    ImageView back, search_btn;
    EditText search_txt;
    RecyclerView list;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_book_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setStatusBarColor exists from Lollipop on; clearing the translucent flag and adding the
        // system-bar-backgrounds flag are needed for the color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.c2));
        }

        extras = getIntent().getExtras();
        back = (ImageView) findViewById(R.id.back);
        search_btn = (ImageView) findViewById(R.id.search_btn);
        search_txt = (EditText) findViewById(R.id.search_txt);
        list = (RecyclerView) findViewById(R.id.list);

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts characters, spaces included, so "ab" passes while a single letter falls
                // to the toast in the else branch.
                if (search_txt.getText().length() >= 2) {
                    DBHelper db = new DBHelper(getApplicationContext());
                    SQLiteDatabase sqliteDB = db.getWritableDatabase();
                    // The phrase goes in as a bound argument wrapped in %, so for "abc" the
                    // argument is "%abc%" and any Contents row containing it anywhere matches;
                    // each matching content row yields its own result, so one book can appear
                    // several times.
                    Cursor cursor = sqliteDB.rawQuery("SELECT Books.BookID,Books.Title,Contents.ContentID FROM Books,Contents WHERE Books.BookID=Contents.BookID AND Contents.Text LIKE ?",
                            new String[]{"%" + search_txt.getText().toString() + "%"});
                    // moveToFirst is needed because the do-while reads the current row before
                    // advancing; the count check guarantees a first row exists.
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();

                        // The four lists are parallel: index i in each describes the same cursor
                        // row, and the adapter receives them in this order.
                        List<String> Title = new ArrayList();
                        List<Integer> BookID = new ArrayList<>();
                        List<Integer> ContentID = new ArrayList<>();
                        List<String> allTitle = new ArrayList();

                        do {
                            // The label is the title, an arrow, the word for page and the
                            // ContentID with no space, e.g. title "X" with ContentID 12 gives "X
                            // ===> صفحه12".
                            Title.add(cursor.getString(cursor.getColumnIndex("Title")) + " ===> " + "صفحه" + cursor.getInt(cursor.getColumnIndex("ContentID")));
                            ContentID.add(cursor.getInt(cursor.getColumnIndex("ContentID")));
                            BookID.add(cursor.getInt(cursor.getColumnIndex("BookID")));
                            allTitle.add(cursor.getString(cursor.getColumnIndex("Title")));
                        } while (cursor.moveToNext());

                        AllBookSearchAdapter allBookSearchAdapter = new AllBookSearchAdapter(AllBookSearch.this,
                                ContentID, Title, BookID, allTitle, search_txt.getText().toString());
                        // The layout manager and adapter are replaced on every search, so earlier
                        // results disappear.
                        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        list.setAdapter(allBookSearchAdapter);
                    } else {
                        Toast.makeText(getApplicationContext(), "موردی یافت نشد", Toast.LENGTH_LONG).show();
                    }
                    // Closing here is possible because the values were already copied into lists;
                    // the adapter never holds the cursor.
                    cursor.close();
                    sqliteDB.close();
                    db.close();
                } else {
                    Toast.makeText(getApplicationContext(), "جهت جستجو یک کلمه حد اقل دو حرفی وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Keyboard search action repeats the button's search exactly.
        search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (search_txt.getText().length() >= 2) {
                        DBHelper db = new DBHelper(getApplicationContext());
                        SQLiteDatabase sqliteDB = db.getWritableDatabase();
                        Cursor cursor = sqliteDB.rawQuery("SELECT Books.BookID,Books.Title,Contents.ContentID FROM Books,Contents WHERE Books.BookID=Contents.BookID AND Contents.Text LIKE ?",
                                new String[]{"%" + search_txt.getText().toString() + "%"});
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();

                            List<String> Title = new ArrayList();
                            List<Integer> BookID = new ArrayList<>();
                            List<Integer> ContentID = new ArrayList<>();
                            List<String> allTitle = new ArrayList();

                            do {
                                Title.add(cursor.getString(cursor.getColumnIndex("Title")) + " ===> " + "صفحه" + cursor.getInt(cursor.getColumnIndex("ContentID")));
                                ContentID.add(cursor.getInt(cursor.getColumnIndex("ContentID")));
                                BookID.add(cursor.getInt(cursor.getColumnIndex("BookID")));
                                allTitle.add(cursor.getString(cursor.getColumnIndex("Title")));
                            } while (cursor.moveToNext());

                            AllBookSearchAdapter allBookSearchAdapter = new AllBookSearchAdapter(AllBookSearch.this,
                                    ContentID, Title, BookID, allTitle, search_txt.getText().toString());
                            list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            list.setAdapter(allBookSearchAdapter);
                        } else {
                            Toast.makeText(getApplicationContext(), "موردی یافت نشد", Toast.LENGTH_LONG).show();
                        }
                        cursor.close();
                        sqliteDB.close();
                        db.close();
                    } else {
                        Toast.makeText(getApplicationContext(), "جهت جستجو یک کلمه حد اقل دو حرفی وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                    // Returns true for the search action even when the query was too short, so the
                    // keyboard treats it as consumed; any other action returns false and gets
                    // default handling.
                    handled = true;
                }
                return handled;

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
     * Wrapping the base context routes this activity's view inflation through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
