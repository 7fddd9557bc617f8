/*
 * Robolectric tests of the book-details screen, each reached the way a user reaches it. The
 * library is loaded from a fresh BookServer, a card's info button is tapped, and BookInfo is built
 * from the intent that tap started. The tests check the labelled fields, the cover load and the
 * share text. They also check the fallbacks for an empty ISBN and an unreachable server, and what
 * DBHelper.GetBook returns for an id that was never stored.
 */
package ir.belroto.hajj_library;

import static ir.belroto.hajj_library.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookInfoTest {
    HttpServer server;

    /**
     * One server per test, stopped after it, so a test that stops it early does not affect the
     * next one.
     */
    @Before
    public void startServer() throws Exception {
        server = BookServer.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Taps the info button of the library's card at position. */
    static BookInfo openFromCard(RecyclerView list, int position) {
        list.getChildAt(position).findViewById(R.id.book_info).performClick();
        // Robolectric records started activities instead of launching them, so building BookInfo
        // from the recorded intent gives it exactly the extras the card sent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BookInfo.class, intent).setup().get();
    }

    static String text(BookInfo info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryFieldWithItsLabelAndTheCoverAndSharesThem() throws Exception {
        BookInfo info = openFromCard(MainActivityTest.openLibrary(), 0);
        assertEquals("عنوان کتاب: راهنمای سفر", text(info, R.id.Title));
        assertEquals("نویسنده: علی راستگو", text(info, R.id.Author));
        assertEquals("تعداد صفحات: 3", text(info, R.id.PageCount));
        assertEquals("شابک: 978-600-0000-01-1", text(info, R.id.Shabak));
        assertEquals("راهنمایی کوتاه برای آماده شدن، رفتن و بازگشتن.", text(info, R.id.Text));
        ImageView cover = info.findViewById(R.id.Pic);
        // The cover loads asynchronously, so the test polls until the image is a bitmap 60 pixels
        // wide.
        idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 60);

        info.findViewById(R.id.fab).performClick();
        // The share goes through a chooser, so the text sits in the intent wrapped under
        // EXTRA_INTENT.
        Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("عنوان کتاب: راهنمای سفر\nنویسنده: علی راستگو\nانتشارات: نشر نمونه"));
    }

    @Test
    public void aMissingIsbnShowsTheLabelAloneAndAFailedCoverTheLogo() throws Exception {
        RecyclerView list = MainActivityTest.openLibrary();
        // Stopped after the list has loaded, so the card exists but the cover request fails.
        server.stop(0);
        BookInfo info = openFromCard(list, 1);
        assertEquals("شابک: ", text(info, R.id.Shabak));
        ImageView cover = info.findViewById(R.id.Pic);
        idleUntil(() -> cover.getDrawable() != null);
        assertEquals(R.drawable.logo, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBookThatIsNotStoredReadsAsAnEmptyBook() {
        // GetBook on an id that was never stored returns a Book object, not null, whose title is
        // null.
        assertNull(new DBHelper(RuntimeEnvironment.getApplication()).GetBook(9).getTitle());
    }
}
