package ir.belroto.hajj_library;

import static ir.belroto.hajj_library.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import Models.DBHelper;
import bookserver.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    RecyclerView openLibrary() throws Exception {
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
        android.view.View card = list.getChildAt(0);
        assertEquals("راهنمای سفر", ((TextView) card.findViewById(R.id.Title)).getText().toString());
        assertEquals("علی راستگو", ((TextView) card.findViewById(R.id.Author)).getText().toString());
        ImageView download = card.findViewById(R.id.book_download);
        assertEquals(R.drawable.download, shadowOf(download.getDrawable()).getCreatedFromResId());
        ImageView cover = card.findViewById(R.id.Pic1);
        idleUntil(() -> cover.getDrawable() != null && ((ImageView) card.findViewById(R.id.Pic)).getDrawable() != null);
    }
}
