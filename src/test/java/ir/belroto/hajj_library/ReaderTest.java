/*
 * Robolectric tests of the reader, Content, and the screens it opens. They cover page order and
 * styling, footnotes, favourites, the table of contents, sharing, text settings, highlights and
 * the first-run tour. Each test starts with book 1 stored from book1.sql and the tour marked as
 * seen. The helpers open the reader at a page, find the current page's text view by its tag,
 * imitate a swipe, pick menu items and confirm dialogs. Results are then read back from views, the
 * MyShare preferences, the Notes table and the intents Robolectric records.
 */
package ir.belroto.hajj_library;

import static ir.belroto.hajj_library.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import Models.DBHelper;

import com.github.amlcurran.showcaseview.ShowcaseView;

import device.DeviceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    SharedPreferences preferences;

    /**
     * The FirstStart flag keeps the tour away from every test except the tour test, which removes
     * it. commit writes the flag before the reader reads it.
     */
    @Before
    public void storeBook() throws Exception {
        Screens.storeBook(1, "راهنمای سفر", "book1.sql");
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MyShare", Context.MODE_PRIVATE);
        preferences.edit().putString("FirstStart", "1").commit();
    }

    /**
     * LastPage is added only for a positive page, so open(0) exercises the start with no LastPage
     * extra, which opens at page one.
     */
    static Content open(int lastPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Content.class)
                .putExtra("BookID", 1).putExtra("BookName", "راهنمای سفر");
        if (lastPage > 0)
            intent.putExtra("LastPage", lastPage);
        return open(intent);
    }

    static Content open(Intent intent) {
        return Robolectric.buildActivity(Content.class, intent).setup().get();
    }

    /** The text view of the page that the pager shows now. */
    static TextView page(Content reader) {
        ViewPager pager = reader.findViewById(R.id.container);
        // Tags count from 1 by pager item, not by page: item 2, which is page one, is tagged
        // textView3.
        return pager.findViewWithTag("textView" + (pager.getCurrentItem() + 1));
    }

    /** A finger's quick swipe across the pager, dx pixels to the right. */
    static void swipe(ViewPager pager, int dx) {
        // A down event, five moves 10 ms apart and an up at 60 ms make a quick fling. A positive
        // dx moves to the next page, which is one item lower.
        long down = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Opens the reader's menu and chooses its item at position. */
    static void chooseFromMenu(Content reader, int position) {
        reader.findViewById(R.id.menu).performClick();
        // The menu is a popup window whose content is a ListView. In these tests, position 1
        // shares and position 3 opens the favourites list.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, position);
    }

    /** Answers yes to the dialog on screen. */
    static void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    static int drawableOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensAtPageOneAndFollowsThePagesInStyledPersianText() {
        Content reader = open(0);
        ViewPager pager = reader.findViewById(R.id.container);
        SeekBar seekBar = reader.findViewById(R.id.seekbar);
        // Item 2 of three is page one; the page number is shown in Persian digits.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("۱", ((TextView) ((View) page(reader).getParent().getParent()).findViewById(R.id.PageNumber)).getText().toString());
        Spanned text = (Spanned) page(reader).getText();
        assertTrue(text.toString().contains("این راهنما در ۳ صفحه"));
        int title = text.toString().indexOf("نیت و آغاز");
        // Only the RGB part of the two colours is compared; alpha is masked off.
        assertEquals(Color.parseColor("#0049c3") & 0xffffff, text.getSpans(title, title + 1, ForegroundColorSpan.class)[0].getForegroundColor() & 0xffffff);

        // Half the pager's width to the right turns to page 2, item 1, and the seek bar and the
        // toast follow.
        swipe(pager, pager.getWidth() / 2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, seekBar.getProgress());
        assertEquals("صفحه 2", ShadowToast.getTextOfLatestToast());

        seekBar.setProgress(2);
        // setProgress alone does not move the pager; the reader acts in onStopTrackingTouch, so
        // the test calls it by hand. Progress 2 is item 0, which is page 3.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(0, pager.getCurrentItem());
        // page 3 ends in a page-number marker, which is dropped with its digit
        assertFalse(page(reader).getText().toString().contains("۳"));
    }

    @Test
    public void aFootnoteLinkShowsItsFootnote() {
        TextView text = page(open(2));
        Spanned spanned = (Spanned) text.getText();
        // The first clickable span is the footnote link; its click opens a dialog titled with the
        // footnote's number and showing its text.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("پاورقی شماره: ۱", shadowOf(dialog).getTitle().toString());
        assertEquals("توشه سبک، راه را آسان می کند.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void favouritePagesAreToggledListedAndOpened() {
        Content reader = open(2);
        View fav = reader.findViewById(R.id.fav);
        assertEquals(R.drawable.fav0, drawableOf(fav));
        // Two taps return to fav0 and a third marks page 2 with fav1, so each tap toggles the
        // mark.
        fav.performClick();
        fav.performClick();
        assertEquals(R.drawable.fav0, drawableOf(fav));
        fav.performClick();
        assertEquals(R.drawable.fav1, drawableOf(fav));

        // After swiping to page 3 the icon is fav0 again, because the mark belongs to page 2 only.
        swipe((ViewPager) reader.findViewById(R.id.container), reader.findViewById(R.id.container).getWidth() / 2);
        assertEquals(R.drawable.fav0, drawableOf(fav));
        chooseFromMenu(reader, 3);
        Intent list = shadowOf(reader).getNextStartedActivity();
        // The list is opened with LastPage set to the page the reader shows, 3.
        assertEquals(3, list.getIntExtra("LastPage", 0));

        FavContents favContents = Robolectric.buildActivity(FavContents.class, list).setup().get();
        RecyclerView rows = favContents.findViewById(R.id.list);
        rows.measure(0, 0);
        // Laid out so the RecyclerView creates its one row.
        rows.layout(0, 0, 1000, 1000);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("صفحه 2", ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString());
        rows.getChildAt(0).performClick();
        Content back = open(shadowOf(favContents).getNextStartedActivity());
        // Tapping the page 2 row reopens the reader on item 1, which is page 2.
        assertEquals(1, ((ViewPager) back.findViewById(R.id.container)).getCurrentItem());

        // A fresh FavContents built from the same intent, so back is tested with no row tapped
        // first, and it passes on LastPage 3.
        favContents = Robolectric.buildActivity(FavContents.class, list).setup().get();
        favContents.onBackPressed();
        assertEquals(3, shadowOf(favContents).getNextStartedActivity().getIntExtra("LastPage", 0));
    }

    @Test
    public void tableOfContentsOpensTheChosenTitlesPage() {
        Content reader = open(3);
        reader.findViewById(R.id.topic).performClick();
        // Opening the table of contents finishes the reader; Topic is built from the recorded
        // intent.
        assertTrue(reader.isFinishing());
        Intent intent = shadowOf(reader).getNextStartedActivity();
        Topic topic = Robolectric.buildActivity(Topic.class, intent).setup().get();

        // Two levels below the view with id all sit the tree's top-level nodes, two of them here.
        ViewGroup nodes = (ViewGroup) ((ViewGroup) ((ViewGroup) topic.findViewById(R.id.all)).getChildAt(0)).getChildAt(0);
        assertEquals(2, nodes.getChildCount());
        ViewGroup branch = (ViewGroup) nodes.getChildAt(0);
        assertEquals(R.drawable.menu_open, drawableOf(branch.findViewById(R.id.pic)));
        // Tapping the branch opens it and swaps its arrow from menu_open to menu_close.
        branch.performClick();
        assertEquals(R.drawable.menu_close, drawableOf(branch.findViewById(R.id.pic)));
        // Child 0 of a node is its own view and child 1 holds its children, so
        // children.getChildAt(1) is the second title under the branch.
        ViewGroup children = (ViewGroup) branch.getChildAt(1);
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals("توشه راه", ((TextView) children.getChildAt(1).findViewById(R.id.text)).getText().toString());

        children.getChildAt(1).performClick();
        // That title leads to page 2.
        assertEquals(2, shadowOf(topic).getNextStartedActivity().getIntExtra("LastPage", 0));

        topic = Robolectric.buildActivity(Topic.class, intent).setup().get();
        topic.onBackPressed();
        // Back from a fresh Topic returns to the page the reader was on, 3.
        assertEquals(3, shadowOf(topic).getNextStartedActivity().getIntExtra("LastPage", 0));
    }

    @Test
    public void shareSendsTheBooksDetails() {
        Content reader = open(0);
        chooseFromMenu(reader, 1);
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with the book's name, followed by two more lines that the test
        // matches by their first words.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("راهنمای سفر\nنویسنده\nناشر"));
    }
    @Test
    public void textSettingsAreStoredAndRedrawThePages() throws Exception {
        DeviceScreen.setUp(RuntimeEnvironment.getApplication());
        Content reader = open(0);
        // The format button opens the settings in a popup window, the latest one that Robolectric
        // recorded.
        reader.findViewById(R.id.format).performClick();
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idleUntil(() -> true);
        TextView before = page(reader);

        ((Spinner) settings.findViewById(R.id.font_name)).setSelection(2);
        idleUntil(() -> preferences.getString("Font", "").equals("yekan.ttf"));
        assertNotSame(before, page(reader));

        // A black background turns the text white.
        settings.findViewById(R.id.back_black).performClick();
        assertEquals(Color.WHITE, page(reader).getCurrentTextColor());

        TextView size = settings.findViewById(R.id.show_size);
        // From the default, eleven taps end at 10, shown as 200%, so the size stops at 10 instead
        // of reaching 11. One tap down stores 9.
        for (int i = 0; i < 11; i++)
            settings.findViewById(R.id.inc_size).performClick();
        assertEquals("200%", size.getText().toString());
        assertEquals(10, preferences.getInt("FontSize", 0));
        settings.findViewById(R.id.dec_size).performClick();
        assertEquals(9, preferences.getInt("FontSize", 0));
        // At size 9 the page text is 24 sp, converted to pixels with scaledDensity.
        assertEquals(24 * reader.getResources().getDisplayMetrics().scaledDensity, page(reader).getTextSize(), 0.01);

        TextView space = settings.findViewById(R.id.show_space);
        settings.findViewById(R.id.dec_space).performClick();
        // The decrease label keeps a decimal, 100.0%, while the increase label shows 110%; at 110%
        // the line spacing multiplier is 1.6.
        assertEquals("100.0%", space.getText().toString());
        settings.findViewById(R.id.inc_space).performClick();
        assertEquals("110%", space.getText().toString());
        assertEquals(1.6f, page(reader).getLineSpacingMultiplier(), 0.001);

        SeekBar brightness = settings.findViewById(R.id.brightness);
        brightness.setProgress(100);
        // Brightness is saved when the thumb is released, both in MyShare and in the system's
        // SCREEN_BRIGHTNESS setting.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(100, preferences.getInt("Brightness", 0));
        assertEquals(100, Settings.System.getInt(reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        settings.findViewById(R.id.reset).performClick();
        // Reset asks first. After yes, the size is 0, the font is adibfont.ttf and the text is
        // black again.
        confirm();
        assertEquals(0, preferences.getInt("FontSize", -1));
        assertEquals("adibfont.ttf", preferences.getString("Font", ""));
        assertEquals(Color.BLACK, page(reader).getCurrentTextColor());
    }

    /** The stored highlights, each as "Color|StartIndex|EndIndex|Note". */
    static List<String> notes() {
        Cursor cursor = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT Color, StartIndex, EndIndex, Note FROM Notes", null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext())
            rows.add(cursor.getString(0) + "|" + cursor.getInt(1) + "|" + cursor.getInt(2) + "|" + cursor.getString(3));
        cursor.close();
        return rows;
    }

    static int background(TextView text, int at) {
        BackgroundColorSpan[] spans = ((Spanned) text.getText()).getSpans(at, at + 1, BackgroundColorSpan.class);
        // Several highlights may cover one character; the test reads the colour of the last span
        // that getSpans returns.
        return spans[spans.length - 1].getBackgroundColor();
    }

    /** Selects start to end of the page, as a finger does, and returns the highlight popup. */
    static View select(TextView text, int start, int end) throws Exception {
        // Setting the selection on the text's Spannable fires the selection callback, as a
        // finger's drag would, and the reader then shows the static Content.popupWindow.
        Selection.setSelection((Spannable) text.getText(), start, end);
        idleUntil(() -> true);
        assertTrue(Content.popupWindow.isShowing());
        return Content.popupWindow.getContentView();
    }

    @Test
    public void highlightsAreStoredNotedRecolouredPaintedAndDeleted() throws Exception {
        Content reader = open(0);
        TextView text = page(reader);
        View popup = select(text, 0, 4);
        // The note is written before a colour is chosen, and the stored row keeps both.
        popup.findViewById(R.id.note).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("یادداشت من");
        dialog.findViewById(R.id.ok).performClick();
        popup.findViewById(R.id.red).performClick();
        assertEquals(List.of("red|0|4|یادداشت من"), notes());
        // Red is stored by name and painted as #FF8888.
        assertEquals(Color.parseColor("#FF8888"), background(text, 0));

        // Choosing yellow over the same range updates the one row in place and keeps the note. A
        // newly opened reader then paints the highlight from the stored row.
        select(text, 0, 4).findViewById(R.id.yellow).performClick();
        assertEquals(List.of("yellow|0|4|یادداشت من"), notes());
        assertEquals(Color.parseColor("#FFE28A"), background(page(open(0)), 0));

        select(text, 0, 4).findViewById(R.id.share).performClick();
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends exactly the four selected characters.
        assertEquals(text.getText().subSequence(0, 4).toString(), share.getStringExtra(Intent.EXTRA_TEXT));

        select(text, 0, 4).findViewById(R.id.delete).performClick();
        // Delete asks first; after yes, no row is left.
        confirm();
        assertEquals(List.of(), notes());
    }

    @Test
    public void theFirstRunTourShowsFourStepsOnlyOnce() throws Exception {
        // Removing the flag makes the reader start the tour.
        preferences.edit().remove("FirstStart").commit();
        Content reader = open(0);
        List<ShowcaseView> seen = new ArrayList<>();
        for (int step = 0; step < 4; step++) {
            ShowcaseView showcase = newShowcase(reader, seen);
            seen.add(showcase);
            // The flag stays unset until the fourth step is hidden.
            assertFalse("1".equals(preferences.getString("FirstStart", "0")));
            showcase.hide();
            idleUntil(() -> true);
        }
        assertEquals("1", preferences.getString("FirstStart", "0"));
        // Reopening the reader after the tour shows no showcase.
        assertEquals(null, newShowcase(open(0), new ArrayList<>()));
    }

    /** The newest ShowcaseView on the screen that is not in seen. */
    static ShowcaseView newShowcase(Content reader, List<ShowcaseView> seen) {
        ViewGroup content = reader.findViewById(android.R.id.content);
        // Scans from the last child, where the newest showcase was added.
        for (int i = content.getChildCount() - 1; i >= 0; i--)
            if (content.getChildAt(i) instanceof ShowcaseView && !seen.contains(content.getChildAt(i)))
                return (ShowcaseView) content.getChildAt(i);
        return null;
    }
}
