package ir.belroto.hajj_library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import Models.Book;
import Models.DBHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: waiting on the app's background work, and storing a book from the
 * book server's stand-in the way the library screen and DownloadFileFromUrl store it.
 */
final class Screens {

    /** Idles the main looper until done holds, for work that AsyncTask or Glide threads finish. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the app");
            Thread.sleep(10);
        }
    }

    /** Stores book 1 or 2 of the stand-in with all its pages. */
    static void storeBook(int bookId, String title, String download) throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.InsertIntoBooks(new Book(bookId, title, "متن", "b" + bookId + ".png", "نویسنده", "ناشر", "1", 3,
                "1402", "فارسی", "1", download, "null", "همگان", 0));
        String script = new String(Files.readAllBytes(Paths.get("stubs/books/Files/book" + bookId + ".sql")), StandardCharsets.UTF_8);
        db.InsertContentOrTitle(script, bookId, null);
    }
}
