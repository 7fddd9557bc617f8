/*
 * Robolectric tests of the library screen, run against a BookServer started afresh for each test.
 * They cover listing the server's two books as cards, loading and blurring covers, and keeping
 * stored books when the server is down. They also cover clearing stored pages when a book's
 * download changes, and downloading, failing to download and opening a book. openLibrary, which
 * other test classes also use, returns the laid-out list. count and icon read the database and a
 * card's download icon, so assertions can check both the stored rows and what the card shows.
 */
package ir.belroto.hajj_library;

import static ir.belroto.hajj_library.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import dalvik.system.CloseGuard;

import Models.Book;
import Models.BooksAdapter;
import Models.DBHelper;
import bookserver.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = BookServer.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Opens MainActivity, waits for BookList to set the adapter, then measures the list and lays
     * it out at 1080 by 1920. Without that layout, RecyclerView creates no child cards and
     * getChildAt returns null.
     */
    static RecyclerView openLibrary() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listsTheServersBooksAsCards() throws Exception {
        RecyclerView list = openLibrary();
        assertEquals(2, list.getAdapter().getItemCount());
        View card = list.getChildAt(0);
        assertEquals("راهنمای سفر", ((TextView) card.findViewById(R.id.Title)).getText().toString());
        assertEquals("علی راستگو", ((TextView) card.findViewById(R.id.Author)).getText().toString());
        ImageView download = card.findViewById(R.id.book_download);
        // A book without stored pages shows the download icon, not the tick.
        assertEquals(R.drawable.download, shadowOf(download.getDrawable()).getCreatedFromResId());
        ImageView cover = card.findViewById(R.id.Pic1);
        // Pic1 and Pic are the card's two cover views, Pic holding the blurred copy; both fill in
        // asynchronously.
        idleUntil(() -> cover.getDrawable() != null && ((ImageView) card.findViewById(R.id.Pic)).getDrawable() != null);
    }

    @Test
    public void aRecycledCardWhoseCoverFailsDropsTheOldBlurredCover() throws Exception {
        RecyclerView list = openLibrary();
        View card = list.getChildAt(0);
        ImageView blurred = card.findViewById(R.id.Pic);
        idleUntil(() -> blurred.getDrawable() != null);
        // The test relies on this book's cover, none.png, failing to load.
        Book noCover = new Book(3, "بی جلد", "", "none.png", "", "", "", 1, "", "", "", "none.sql", "", "", 0);
        // Binding a different book into the first card's existing holder imitates recycling. Once
        // the new cover fails, the old blurred cover must be cleared.
        new BooksAdapter(list.getContext(), (Activity) list.getContext(), List.of(noCover))
                .onBindViewHolder((BooksAdapter.RecyclerHolder) list.getChildViewHolder(card), 0);
        idleUntil(() -> blurred.getDrawable() == null);
    }

    @Test
    public void theCoverBlurReleasesItsRenderScriptObjects() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // ShadowCloseGuard keeps every open CloseGuard in a static set. Among the guards that
        // appear during blur, none may still be open afterwards.
        Set<CloseGuard> open = ReflectionHelpers.getStaticField(ShadowCloseGuard.class, "openCloseGuards");
        Set<CloseGuard> before = new HashSet<>(open);
        new BooksAdapter(activity, activity, List.of()).blur(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Set<CloseGuard> opened = new HashSet<>(open);
        opened.removeAll(before);
        assertEquals(Set.of(), opened);
    }

    /**
     * Counts one book's rows in a table. The table and column names are joined into the SQL text,
     * while the book id is bound.
     */
    static int count(String table, String bookColumn, int bookId) {
        Cursor cursor = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM " + table + " WHERE " + bookColumn + "=?", new String[]{String.valueOf(bookId)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    static int icon(View card) {
        return shadowOf(((ImageView) card.findViewById(R.id.book_download)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aChangedDownloadClearsTheBooksStoredPages() throws Exception {
        // Stores book 1 under an old name with old.sql. The server's list then replaces it, and
        // the test expects its Contents and Titles rows gone and the card back on the download
        // icon.
        Screens.storeBook(1, "نام کهنه", "old.sql");
        View card = openLibrary().getChildAt(0);
        assertEquals("راهنمای سفر", ((TextView) card.findViewById(R.id.Title)).getText().toString());
        assertEquals(0, count("Contents", "BookID", 1));
        assertEquals(0, count("Titles", "BookID", 1));
        assertEquals(R.drawable.download, icon(card));
    }

    @Test
    public void theStoredBooksShowWhenTheServerIsUnreachable() throws Exception {
        Screens.storeBook(2, "آداب زیارت", "book2.sql");
        // Stopped before the screen opens, so BookList's fetch fails and only the stored book
        // shows, with the tick.
        server.stop(0);
        RecyclerView list = openLibrary();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(R.drawable.tick, icon(list.getChildAt(0)));
    }

    @Test
    public void downloadsABookAndSaysWhenItIsAlreadyDownloaded() throws Exception {
        View card = openLibrary().getChildAt(0);
        View progress = card.findViewById(R.id.progress);
        card.findViewById(R.id.book_download).performClick();
        // Visible straight after the click, before the background task ends.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(R.drawable.tick, icon(card));
        // The server's script for book 1 stores 3 pages, 4 titles and 1 row in extra_text.
        assertEquals(3, count("Contents", "BookID", 1));
        assertEquals(4, count("Titles", "BookID", 1));
        assertEquals(1, count("extra_text", "book_id", 1));

        card.findViewById(R.id.book_download).performClick();
        // A second tap on a book that is already downloaded shows a toast saying so.
        assertEquals("کتاب مورد نظر دانلود شده است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadStoresNothingAndSaysSo() throws Exception {
        View card = openLibrary().getChildAt(0);
        server.stop(0);
        // Tapping the whole card of a book that is not yet downloaded also starts the download,
        // which fails here because the server is stopped.
        card.performClick();
        View progress = card.findViewById(R.id.progress);
        idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals("دانلود کتاب با خطا مواجه شد", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.download, icon(card));
        assertEquals(0, count("Contents", "BookID", 1));
    }

    @Test
    public void tappingADownloadedCardOpensTheReaderAtPageOne() throws Exception {
        Screens.storeBook(1, "راهنمای سفر", "book1.sql");
        openLibrary().getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("BookID", 0));
        // The pager runs over three pages with page n at item 3 − n, so page one is item 2.
        assertEquals(2, ((ViewPager) ReaderTest.open(intent).findViewById(R.id.container)).getCurrentItem());
    }
}
