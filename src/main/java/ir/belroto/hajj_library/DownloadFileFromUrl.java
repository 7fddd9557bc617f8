package ir.belroto.hajj_library;

import Models.Book;
import Models.DBHelper;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one book: in the background it fetches the book's script of INSERT statements from
 * the book server and stores its titles, pages and footnotes through
 * DBHelper.InsertContentOrTitle; then it hides the progress bar and sets the download button to
 * the tick. A failed fetch stores nothing and says so in a toast.
 */
public class DownloadFileFromUrl extends AsyncTask<String, Void, Boolean> {

    Activity activity;
    Book book;
    ProgressBar progressBar;
    ImageView downloadButton;

    public DownloadFileFromUrl(Activity activity, Book book, ProgressBar progressBar, ImageView downloadButton) {
        this.activity = activity;
        this.book = book;
        this.progressBar = progressBar;
        this.downloadButton = downloadButton;
    }

    /**
     * Returns the whole answer at url as UTF-8 text. Any answer but 200 throws.
     */
    public static String readText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        try {
            String script = readText(urls[0]);
            new DBHelper(activity.getApplicationContext()).InsertContentOrTitle(script, book.getBookID(), activity);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        progressBar.setVisibility(View.GONE);
        if (stored)
            downloadButton.setImageResource(R.drawable.tick);
        else
            Toast.makeText(activity, "دانلود کتاب با خطا مواجه شد", Toast.LENGTH_LONG).show();
    }
}
