package ir.belroto.hajj_library;

import Models.Book;
import Models.BooksAdapter;
import Models.DBHelper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.List;

/**
 * The library screen. It fetches the book list from the book server, stores each book, and shows
 * every stored book as a card; with the server unreachable, the stored books still show. The
 * search button opens the search across all books.
 */
public class MainActivity extends AppCompatActivity {
    RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.c2));
        }

        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), AllBookSearch.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        new BookList().execute(LibraryApplication.server() + "Books.json");
    }

    /**
     * Stores the books of the server's list, a JSON array whose keys are Book's field names, and
     * returns every stored book.
     */
    class BookList extends AsyncTask<String, Void, List<Book>> {
        @Override
        protected List<Book> doInBackground(String... urls) {
            DBHelper db = new DBHelper(getApplicationContext());
            try {
                JSONArray books = new JSONArray(DownloadFileFromUrl.readText(urls[0]));
                for (int i = 0; i < books.length(); i++) {
                    JSONObject b = books.getJSONObject(i);
                    db.InsertIntoBooks(new Book(b.getInt("BookID"), b.getString("Title"), b.getString("Text"),
                            b.getString("Pic"), b.getString("Author"), b.getString("Publisher"), b.getString("Price"),
                            b.getInt("PageCount"), b.getString("PublishDate"), b.getString("Lang"),
                            b.getString("CoverPrice"), b.getString("Download"), b.getString("Shabak"),
                            b.getString("Client"), b.getDouble("LastModify")));
                }
            } catch (IOException | JSONException e) {
                // The server is unreachable or its list unreadable: the stored books still show.
            }
            return db.GetBooks();
        }

        @Override
        protected void onPostExecute(List<Book> books) {
            list.setAdapter(new BooksAdapter(getApplicationContext(), MainActivity.this, books));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
