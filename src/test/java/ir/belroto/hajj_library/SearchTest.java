/*
 * Robolectric tests of the one-book search screen (BookSearch) and the all-books search screen
 * (AllBookSearch), run against books 1 and 2, which are stored before every test. Each test types
 * a query through the search helper and reads result rows with row. Opening a result is checked by
 * passing the started intent to ReaderTest.open and inspecting the reader's ViewPager and the
 * spans on its page. Toasts are checked for a one-letter query and for a query with no results.
 */
package ir.belroto.hajj_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import Models.DBHelper;
import bookserver.BookServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void storeBooks() throws Exception {
        Screens.storeBook(1, "راهنمای سفر", "book1.sql");
        Screens.storeBook(2, "آداب زیارت", "book2.sql");
    }

    /**
     * Types the query, clicks search, then measures and lays the list out at 1000 by 1000 so its
     * rows exist as child views that getChildAt can return.
     */
    static RecyclerView search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.search_txt)).setText(text);
        screen.findViewById(R.id.search_btn).performClick();
        RecyclerView list = screen.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * Reads the child view at position, which matches the adapter position only while every row
     * fits inside the 1000-pixel layout from search.
     */
    static String row(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void searchInOneBookOpensTheMatchingPageHighlighted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSearch.class)
                .putExtra("BookID", 1).putExtra("BookName", "راهنمای سفر");
        BookSearch screen = Robolectric.buildActivity(BookSearch.class, intent).setup().get();
        RecyclerView list = search(screen, "دل");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("صفحه 2", row(list, 0));

        // The note is stored before the click so the reader finds it when it draws the page:
        // PageID uses a Persian digit, and characters 0 to 4 are marked green, which is checked
        // below as #C2FFC4 at offset 0.
        ContentValues note = new ContentValues();
        note.put("BookID", 1);
        note.put("PageID", "۲");
        note.put("StartIndex", 0);
        note.put("EndIndex", 4);
        note.put("Color", "green");
        new DBHelper(screen).getWritableDatabase().insert("Notes", null, note);
        list.getChildAt(0).performClick();
        Content reader = ReaderTest.open(shadowOf(screen).getNextStartedActivity());
        // The result labelled page 2 should open item 1, because ViewPager items count from zero.
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.container)).getCurrentItem());
        TextView page = ReaderTest.page(reader);
        Spanned text = (Spanned) page.getText();
        int at = text.toString().indexOf("دل");
        // The last background span over the match is read, since the same text can also carry the
        // note's span, and the search highlight is expected to be the last one.
        BackgroundColorSpan[] spans = text.getSpans(at, at + 2, BackgroundColorSpan.class);
        assertEquals(Color.YELLOW, spans[spans.length - 1].getBackgroundColor());
        // the page keeps its stored highlight and its footnote link (the note's and the link's spans)
        assertEquals(Color.parseColor("#C2FFC4"), ReaderTest.background(page, 0));
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }

    @Test
    public void searchNeedsTwoCharactersAndSaysWhenNothingIsFound() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSearch.class)
                .putExtra("BookID", 2).putExtra("BookName", "آداب زیارت");
        BookSearch screen = Robolectric.buildActivity(BookSearch.class, intent).setup().get();
        EditText text = screen.findViewById(R.id.search_txt);
        text.setText("ز");
        // Uses the keyboard's search action instead of the button; a one-letter query only gives
        // the toast.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("جهت جستجو یک کلمه حد اقل دو حرفی وارد نمایید", ShadowToast.getTextOfLatestToast());
        // book 1 holds this text, book 2 does not
        assertNull(search(screen, "رهرو").getAdapter());
        assertEquals("موردی یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchInAllBooksListsEachBooksPagesAndOpensThem() throws Exception {
        // The server runs only while MainActivity is set up and is stopped as soon as setup
        // returns.
        HttpServer server = BookServer.start();
        MainActivity library = Robolectric.setupActivity(MainActivity.class);
        server.stop(0);
        library.findViewById(R.id.search_btn).performClick();
        Intent intent = shadowOf(library).getNextStartedActivity();
        AllBookSearch screen = Robolectric.buildActivity(AllBookSearch.class, intent).setup().get();
        RecyclerView list = search(screen, "بازگشت");
        Set<String> rows = new HashSet<>();
        // The rows go into a set because the test does not fix which book's row comes first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            rows.add(row(list, i));
        assertEquals(Set.of("راهنمای سفر ===> صفحه3", "آداب زیارت ===> صفحه2"), rows);

        // Picks book 2's row wherever it lands; opening it must pass BookID 2, and the reader is
        // expected at item 0.
        int second = row(list, 0).startsWith("آداب") ? 0 : 1;
        list.getChildAt(second).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("BookID", 0));
        assertEquals(0, ((ViewPager) ReaderTest.open(open).findViewById(R.id.container)).getCurrentItem());
    }
}
