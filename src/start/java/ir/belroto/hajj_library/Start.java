package ir.belroto.hajj_library;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import bookserver.BookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: starts the book server's stand-in, runs the launcher activity
 * inside Robolectric, lets the book list load and prints what the library screen shows.
 * README: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        HttpServer server = BookServer.start();
        MainActivity library = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = library.findViewById(R.id.list);
        Screens.idleUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        System.out.println("== " + library.getTitle() + " (book server: " + LibraryApplication.server() + ")");
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            int icon = shadowOf(((ImageView) card.findViewById(R.id.book_download)).getDrawable()).getCreatedFromResId();
            System.out.println("== " + ((TextView) card.findViewById(R.id.Title)).getText()
                    + " | " + ((TextView) card.findViewById(R.id.Author)).getText()
                    + " | " + (icon == R.drawable.tick ? "downloaded" : "not downloaded"));
        }
        server.stop(0);
    }
}
