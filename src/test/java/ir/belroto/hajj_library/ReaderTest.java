package ir.belroto.hajj_library;

import static ir.belroto.hajj_library.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import Models.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    SharedPreferences preferences;

    @Before
    public void storeBook() throws Exception {
        Screens.storeBook(1, "راهنمای سفر", "book1.sql");
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MyShare", Context.MODE_PRIVATE);
        preferences.edit().putString("FirstStart", "1").commit();
    }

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
        return pager.findViewWithTag("textView" + (pager.getCurrentItem() + 1));
    }

    /** A finger's quick swipe across the pager, dx pixels to the right. */
    static void swipe(ViewPager pager, int dx) {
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
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, position);
    }

    static int drawableOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensAtPageOneAndFollowsThePagesInStyledPersianText() {
        Content reader = open(0);
        ViewPager pager = reader.findViewById(R.id.container);
        SeekBar seekBar = reader.findViewById(R.id.seekbar);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("۱", ((TextView) ((View) page(reader).getParent().getParent()).findViewById(R.id.PageNumber)).getText().toString());
        Spanned text = (Spanned) page(reader).getText();
        assertTrue(text.toString().contains("این راهنما در ۳ صفحه"));
        int title = text.toString().indexOf("نیت و آغاز");
        assertEquals(Color.parseColor("#0049c3") & 0xffffff, text.getSpans(title, title + 1, ForegroundColorSpan.class)[0].getForegroundColor() & 0xffffff);

        swipe(pager, pager.getWidth() / 2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, seekBar.getProgress());
        assertEquals("صفحه 2", ShadowToast.getTextOfLatestToast());

        seekBar.setProgress(2);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aFootnoteLinkShowsItsFootnote() {
        TextView text = page(open(2));
        Spanned spanned = (Spanned) text.getText();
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
        fav.performClick();
        fav.performClick();
        assertEquals(R.drawable.fav0, drawableOf(fav));
        fav.performClick();
        assertEquals(R.drawable.fav1, drawableOf(fav));

        swipe((ViewPager) reader.findViewById(R.id.container), reader.findViewById(R.id.container).getWidth() / 2);
        assertEquals(R.drawable.fav0, drawableOf(fav));
        chooseFromMenu(reader, 3);
        Intent list = shadowOf(reader).getNextStartedActivity();
        assertEquals(3, list.getIntExtra("LastPage", 0));

        FavContents favContents = Robolectric.buildActivity(FavContents.class, list).setup().get();
        RecyclerView rows = favContents.findViewById(R.id.list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("صفحه 2", ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString());
        rows.getChildAt(0).performClick();
        Content back = open(shadowOf(favContents).getNextStartedActivity());
        assertEquals(1, ((ViewPager) back.findViewById(R.id.container)).getCurrentItem());

        favContents = Robolectric.buildActivity(FavContents.class, list).setup().get();
        favContents.onBackPressed();
        assertEquals(3, shadowOf(favContents).getNextStartedActivity().getIntExtra("LastPage", 0));
    }

    @Test
    public void tableOfContentsOpensTheChosenTitlesPage() {
        Content reader = open(3);
        reader.findViewById(R.id.topic).performClick();
        assertTrue(reader.isFinishing());
        Intent intent = shadowOf(reader).getNextStartedActivity();
        Topic topic = Robolectric.buildActivity(Topic.class, intent).setup().get();

        ViewGroup nodes = (ViewGroup) ((ViewGroup) ((ViewGroup) topic.findViewById(R.id.all)).getChildAt(0)).getChildAt(0);
        assertEquals(2, nodes.getChildCount());
        ViewGroup branch = (ViewGroup) nodes.getChildAt(0);
        assertEquals(R.drawable.menu_open, drawableOf(branch.findViewById(R.id.pic)));
        branch.performClick();
        assertEquals(R.drawable.menu_close, drawableOf(branch.findViewById(R.id.pic)));
        ViewGroup children = (ViewGroup) branch.getChildAt(1);
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals("توشه راه", ((TextView) children.getChildAt(1).findViewById(R.id.text)).getText().toString());

        children.getChildAt(1).performClick();
        assertEquals(2, shadowOf(topic).getNextStartedActivity().getIntExtra("LastPage", 0));

        topic = Robolectric.buildActivity(Topic.class, intent).setup().get();
        topic.onBackPressed();
        assertEquals(3, shadowOf(topic).getNextStartedActivity().getIntExtra("LastPage", 0));
    }

    @Test
    public void shareSendsTheBooksDetails() {
        Content reader = open(0);
        chooseFromMenu(reader, 1);
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("راهنمای سفر\nنویسنده\nناشر"));
    }
}
