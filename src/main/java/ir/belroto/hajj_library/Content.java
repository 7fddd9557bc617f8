/*
 * Shows one book's pages in a swipeable pager where the reader can change text styling, mark
 * favourite pages, open footnotes, and highlight or annotate selected text. Content loads the
 * book's page rows from DBHelper. SectionsPagerAdapter turns each row's markup into HTML for a
 * PlaceholderFragment, which renders it through markupToHtml and setTextViewHTML and then lays the
 * highlights stored in the Notes table over it. Display settings live in the "MyShare" shared
 * preferences: the settings popup writes them and calls notifyDataSetChanged, and because
 * getItemPosition returns POSITION_NONE every page view is rebuilt and reads them again. Pager
 * positions run in reverse, so the 1-based page on screen is contents.size() minus the current
 * item, and the seek bar, favourites and LastPage extras all use that number.
 */
package ir.belroto.hajj_library;

import Models.Book;
import Models.DBHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.belroto.hajj_library.Utils.NotifyingScrollView;
import ir.belroto.hajj_library.Utils.NotifyingSelectionTextView;
import ir.belroto.hajj_library.Utils.SimpleActionModeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader activity. It expects a BookID and BookName in its Intent extras and optionally LastPage,
 * a 1-based page number that defaults to 1. Its fragments also read SearchText from the same
 * Intent. The fields below are set in onCreate and then read by its click, pager and seek bar
 * listeners and by the adapter.
 */
public class Content extends AppCompatActivity {

    /**
     * Page rows in database order, so index i is page i + 1. The pager shows them reversed, and
     * every place that turns a pager item into a page number relies on that.
     */
    List<Models.Content> contents;
    /**
     * A single static instance that every fragment shares as the text-selection toolbar. Each
     * fragment's onCreateView replaces its content view, and the fragment where text is selected
     * shows it, positions it and binds its buttons.
     */
    public static PopupWindow popupWindow = new PopupWindow();
    Bundle extras;
    DBHelper db;
    /**
     * Kept between calls by showToast, so a new page number replaces the one on screen instead of
     * queuing behind it.
     */
    Toast toast;
    FrameLayout top, bottom;
    /**
     * Display size in pixels, read once in onCreate. In the shown code it is only used for the
     * settings popup's initial size.
     */
    int width, height;
    ImageView topic, fav, back, search, menu, format;
    SeekBar seekBar;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // The same preferences file is read by every PlaceholderFragment when it builds its view,
        // so keys and value formats here must match the ones read in onCreateView.
        SharedPreferences preferences = getSharedPreferences("MyShare", MODE_PRIVATE);
        // Seeds every reading setting the fragments read. FontSize and LineSpace are offsets added
        // to base values in onCreateView, so 0 means 15 sp text and 1.5 line spacing. Brightness
        // is on the system 0 to 255 scale, and Font is an asset file name. The reset dialog writes
        // the same set of values.
        if (preferences.getString("BackColor", "#ffffff") == null || preferences.getString("BackColor", "#ffffff") == "") {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("BackColor", "#ffffff");
            editor.putString("FontColor", "#000000");
            editor.putInt("FontSize", 0);
            editor.putFloat("LineSpace", 0);
            editor.putInt("Brightness", 188);
            editor.putString("Font", "adibfont.ttf");
            editor.commit();
        }
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, so those two flags are changed first. The whole block is
        // skipped below API 21, where the call does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.c2));
        }
        // Whole-display pixel size read with the Display getters. Only the settings popup uses it.
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();

        top = (FrameLayout) findViewById(R.id.top);
        bottom = (FrameLayout) findViewById(R.id.bottom);
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        mViewPager = (ViewPager) findViewById(R.id.container);

        // Set up the ViewPager with the sections adapter.
        extras = getIntent().getExtras();

        db = new DBHelper(getApplicationContext());
        // Page rows for the book. Their count drives the seek bar range, the pager size and every
        // page-number calculation in this class.
        contents = db.GetContents(extras.getInt("BookID"));
        // Seek bar progress equals page number minus one, so it runs from 0 to size - 1. For
        // example, 10 pages give a maximum of 9.
        seekBar.setMax((contents.size() - 1));

        // Created only after contents is loaded, because getCount and getItem read that list.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // LastPage is 1-based, and page p sits at pager item size - p, so page 1 is the last item.
        // Example: with 10 pages and LastPage 4, the pager opens at item 6 and the seek bar at 3.
        // With the default of 1 the seek bar keeps progress 0, which already means page 1.
        if (extras.getInt("LastPage", 1) == 1) {
            mViewPager.setCurrentItem((contents.size() - 1));
        } else {
            mViewPager.setCurrentItem((contents.size() - extras.getInt("LastPage")));
            seekBar.setProgress(extras.getInt("LastPage") - 1);
        }

        // Favourites are keyed by BookID and the 1-based page position (size minus current item),
        // not by the row's PageID. The same expression is used in the click handler and in the
        // page listener.
        fav = (ImageView) findViewById(R.id.fav);
        if (db.IsFavcontents((contents.size() - mViewPager.getCurrentItem()), extras.getInt("BookID"))) {
            fav.setImageResource(R.drawable.fav1);
        } else {
            fav.setImageResource(R.drawable.fav0);
        }
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon follows the boolean that AddOrUpdateFavContents returns: true shows
                // fav1 and false shows fav0. No separate lookup is made after the write.
                if (db.AddOrUpdateFavContents((contents.size() - mViewPager.getCurrentItem()), extras.getInt("BookID"))) {
                    fav.setImageResource(R.drawable.fav1);
                } else {
                    fav.setImageResource(R.drawable.fav0);
                }

            }
        });
        // Only onPageScrollStateChanged does any work. It fires on each dragging, settling and
        // idle transition, so one swipe can refresh the seek bar, the toast and the favourite icon
        // more than once.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Keeps the seek bar in step with the pager: progress = size - item - 1. For
                // example, 10 pages at item 6 give progress 3, and the toast then shows page 4.
                seekBar.setProgress(contents.size() - mViewPager.getCurrentItem() - 1);
                showToast("صفحه " + String.valueOf(contents.size() - mViewPager.getCurrentItem()));
                if (db.IsFavcontents((contents.size() - mViewPager.getCurrentItem()), extras.getInt("BookID"))) {
                    fav.setImageResource(R.drawable.fav1);
                } else {
                    fav.setImageResource(R.drawable.fav0);
                }

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Acts only when the user releases the thumb, so dragging does not build every page on
            // the way. item = size - progress - 1 inverts the page listener's mapping: progress 3
            // with 10 pages goes to item 6.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mViewPager.setCurrentItem(contents.size() - seekBar.getProgress() - 1);
            }
        });

        topic = (ImageView) findViewById(R.id.topic);

        // Finishes this reader and opens the table of contents. It passes the current 1-based page
        // as LastPage, the same form this activity reads on start.
        topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(getApplicationContext(), Topic.class);
                i.putExtra("BookID", extras.getInt("BookID"));
                i.putExtra("BookName", extras.getString("BookName"));
                i.putExtra("LastPage", contents.size() - mViewPager.getCurrentItem());

                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });
        search = (ImageView) findViewById(R.id.search);
        // Opens book search on top of this reader without finishing it, passing only the book's ID
        // and name.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), BookSearch.class);
                i.putExtra("BookID", extras.getInt("BookID"));
                i.putExtra("BookName", extras.getString("BookName"));
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menu = (ImageView) findViewById(R.id.menu);
        // Builds a new popup menu on every tap. Its item IDs 1 to 4 are the cases handled in the
        // switch below, and the order argument keeps them in that sequence.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu1 = new PopupMenu(Content.this, menu);
                menu1.getMenu().add(0, 1, 1, "درباره کتاب");
                menu1.getMenu().add(0, 2, 2, "معرفی به دوستان");
                menu1.getMenu().add(0, 3, 3, "جستجو در کتاب");
                menu1.getMenu().add(0, 4, 4, "لیست علاقه مندی ها");

                menu1.show();

                menu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1:
                                Intent i = new Intent(getApplicationContext(), BookInfo.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("BookID", extras.getInt("BookID"));
                                startActivity(i);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            case 2:
                                // The share text is the book's fields, each on its own line,
                                // followed by a fixed closing line. The book title also becomes
                                // the share subject.
                                Book book = db.GetBook(extras.getInt("BookID"));
                                String txt = book.getTitle() + "\n" + book.getAuthor() + "\n" + book.getPublisher() + "\n" + book.getPrice() + "\n" + book.getPageCount() + "\n" + book.getPublishDate() + "\n" + book.getLang() + "\n" + book.getCoverPrice() + "\n" + book.getShabak() + "\n" + book.getClient() + "\n" + book.getText() + "\n" + "کتابخانه اربعین را از کافه بازار و یا http://booklibrary.example دریافت نمایید";
                                Intent sendIntent;
                                sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");

                                String sharerSubject = book.getTitle();
                                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharerSubject);
                                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, txt);
                                startActivity(Intent.createChooser(sendIntent, "اشتراک کتاب"));
                                break;

                            case 3:
                                Intent search = new Intent(getApplicationContext(), BookSearch.class);
                                search.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                search.putExtra("BookID", extras.getInt("BookID"));
                                search.putExtra("BookName", extras.getString("BookName"));
                                startActivity(search);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            case 4:
                                // Like the table of contents, the favourites list replaces this
                                // reader rather than stacking on it, and it receives the current
                                // page as LastPage.
                                finish();
                                Intent favcontents = new Intent(getApplicationContext(), FavContents.class);
                                favcontents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                favcontents.putExtra("BookID", extras.getInt("BookID"));
                                favcontents.putExtra("BookName", extras.getString("BookName"));
                                favcontents.putExtra("LastPage", contents.size() - mViewPager.getCurrentItem());
                                startActivity(favcontents);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                        }
                        return true;
                    }
                });
            }
        });
        format = (ImageView) findViewById(R.id.format);
        format.setOnClickListener(new View.OnClickListener() {
            // Held by the click listener and refreshed on each tap before the popup layout is
            // inflated.
            LayoutInflater inflater;


            @Override
            public void onClick(View v) {
                // Read again on each opening, so the spinner, size label and spacing label start
                // from the currently stored values.
                SharedPreferences preferences = getSharedPreferences("MyShare", MODE_PRIVATE);
                inflater = (LayoutInflater) Content.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                // The half-screen size passed to the constructor is replaced straight away by
                // WRAP_CONTENT, so the popup takes its layout's own size. Making it focusable and
                // outside-touchable, with a background drawable set, lets a tap outside close it.
                final PopupWindow settingsPopup = new PopupWindow(inflater.inflate(R.layout.show_text_font_setting, null, false), width / 2, height / 2, true);
                settingsPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                settingsPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                settingsPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tranc)));
                settingsPopup.setFocusable(true);
                settingsPopup.setOutsideTouchable(true);
                // The popup is placed from the window's top-right corner. The status bar height
                // comes from the top of the visible display frame, and adding the toolbar's height
                // puts the popup just below the toolbar. The x offset leaves room for the menu
                // icon plus 20 px.
                Rect rectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                int statusBarHeight = rectangle.top;
                settingsPopup.showAtLocation((View) findViewById(R.id.center), Gravity.RIGHT | Gravity.TOP, menu.getWidth() + 20, statusBarHeight + top.getHeight());

                final Spinner fontName = (Spinner) settingsPopup.getContentView().findViewById(R.id.font_name);
                // Display names in spinner order. Position n must match case n in both switches
                // below, which map it to and from an asset font file.
                final List<String> SpinnerArray = new ArrayList<>();
                SpinnerArray.add("پیش فرض سیستم");
                SpinnerArray.add("میترا");
                SpinnerArray.add("یکان");
                SpinnerArray.add("دروید نسخ");
                SpinnerArray.add("زر");
                SpinnerArray.add("نسیم");
                SpinnerArray.add("ادوب عربیک");

                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.textview, SpinnerArray);
                fontName.setAdapter(spinnerArrayAdapter);
                // Preselects the stored font. A file name that is not in this list leaves the
                // spinner at position 0.
                switch (preferences.getString("Font", "adibfont.ttf")) {
                    case "adibfont.ttf":
                        fontName.setSelection(0);
                        break;
                    case "mitra.ttf":
                        fontName.setSelection(1);
                        break;
                    case "yekan.ttf":
                        fontName.setSelection(2);
                        break;
                    case "droid.ttf":
                        fontName.setSelection(3);
                        break;
                    case "zar.ttf":
                        fontName.setSelection(4);
                        break;
                    case "nasim.ttf":
                        fontName.setSelection(5);
                        break;
                    case "adob.ttf":
                        fontName.setSelection(6);
                        break;
                }
                // Stores the chosen font's asset file name and rebuilds the pages. A Spinner
                // normally reports its current selection once after first layout, so opening the
                // popup also writes the stored font again and refreshes the pager.
                fontName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SharedPreferences.Editor editor = preferences.edit();

                        switch (position) {
                            case 0:
                                editor.putString("Font", "adibfont.ttf");

                                break;
                            case 1:
                                editor.putString("Font", "mitra.ttf");
                                break;
                            case 2:
                                editor.putString("Font", "yekan.ttf");
                                break;
                            case 3:
                                editor.putString("Font", "droid.ttf");
                                break;
                            case 4:
                                editor.putString("Font", "zar.ttf");
                                break;
                            case 5:
                                editor.putString("Font", "nasim.ttf");
                                break;
                            case 6:
                                editor.putString("Font", "adob.ttf");
                                break;
                        }
                        editor.commit();
                        // Together with getItemPosition returning POSITION_NONE, this makes the
                        // pager recreate each page's view, so onCreateView reads the preferences
                        // again. Without it, a change would show only on pages built later.
                        mViewPager.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


                // Each theme button writes a background and text colour pair. onCreateView parses
                // both with Color.parseColor, so they must stay valid colour strings.
                Button back_gray = (Button) settingsPopup.getContentView().findViewById(R.id.back_gray);
                back_gray.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("BackColor", "#e6dfc5");
                        editor.putString("FontColor", "#2e2418");
                        editor.commit();
                        mViewPager.getAdapter().notifyDataSetChanged();
                    }
                });
                Button back_black = (Button) settingsPopup.getContentView().findViewById(R.id.back_black);
                back_black.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("BackColor", "#000000");
                        editor.putString("FontColor", "#ffffff");
                        editor.commit();
                        mViewPager.getAdapter().notifyDataSetChanged();
                    }
                });
                Button back_white = (Button) settingsPopup.getContentView().findViewById(R.id.back_white);
                back_white.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("BackColor", "#ffffff");
                        editor.putString("FontColor", "#000000");
                        editor.commit();
                        mViewPager.getAdapter().notifyDataSetChanged();
                    }
                });
                // The label is FontSize * 10 + 100 percent, so FontSize 3 shows 130%. Text size in
                // onCreateView is FontSize + 15 sp, so the 100% to 200% range covers 15 to 25 sp.
                final TextView show_size = (TextView) settingsPopup.getContentView().findViewById(R.id.show_size);
                show_size.setText(String.valueOf((preferences.getInt("FontSize", 0) * 10)+100) + "%");
                Button inc_size = (Button) settingsPopup.getContentView().findViewById(R.id.inc_size);
                inc_size.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The upper bound is read from the label, not from the stored value: taps
                        // stop once it reads "200%". The new label is made by parsing the first
                        // three characters and adding 10, which works while the label stays a
                        // three-digit percentage.
                        if (!show_size.getText().equals("200%")) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("FontSize", preferences.getInt("FontSize", 0) + 1);
                            editor.commit();
                            show_size.setText(String.valueOf(Integer.valueOf(show_size.getText().toString().substring(0,3)) + 10) + "%");
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }

                    }
                });
                Button dec_size = (Button) settingsPopup.getContentView().findViewById(R.id.dec_size);
                dec_size.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirror of the increase button, with the lower bound at "100%", which
                        // corresponds to FontSize 0.
                        if (!show_size.getText().equals("100%")) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("FontSize", preferences.getInt("FontSize", 0) - 1);
                            editor.commit();
                            show_size.setText(String.valueOf(Integer.valueOf(show_size.getText().toString().substring(0,3)) - 10) + "%");
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }

                    }
                });
                final TextView show_space = (TextView) settingsPopup.getContentView().findViewById(R.id.show_space);
                // This label is built from a float, so LineSpace 0 shows "100.0%". The spacing
                // buttons therefore compare and parse only its first three characters, and they
                // rewrite it as a whole percentage such as "110%".
                show_space.setText(String.valueOf((preferences.getFloat("LineSpace", 0) * 10*10)+100)+"%");

                ImageView inc_space = (ImageView) settingsPopup.getContentView().findViewById(R.id.inc_space);
                inc_space.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!show_space.getText().subSequence(0,3).equals("200")) {
                            SharedPreferences.Editor editor = preferences.edit();
                            // Each step adds 0.1 to LineSpace, which onCreateView adds to both the
                            // extra spacing and the multiplier. For example, 0.2 gives
                            // setLineSpacing(1.7, 1.7), and the 100% to 200% labels span LineSpace
                            // 0 to about 1.0.
                            editor.putFloat("LineSpace", preferences.getFloat("LineSpace", 0) + 0.1F);
                            editor.commit();
                            show_space.setText(String.valueOf(Integer.valueOf(show_space.getText().toString().substring(0,3)) + 10) + "%");
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }


                    }
                });
                ImageView dec_space = (ImageView) settingsPopup.getContentView().findViewById(R.id.dec_space);
                dec_space.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirror of the increase button: the label's first three characters must
                        // not be "100", and each step subtracts 0.1.
                        if (!show_space.getText().subSequence(0,3).equals("100")){
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putFloat("LineSpace", preferences.getFloat("LineSpace", 0) - 0.1F);
                            editor.commit();
                            show_space.setText(String.valueOf(Integer.valueOf(show_space.getText().toString().substring(0,3))-10)+"%");
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }

                    }
                });
                // The bar uses the system brightness scale of 0 to 255. It starts at the current
                // system value, not at the stored Brightness.
                SeekBar BackBright = (SeekBar) settingsPopup.getContentView().findViewById(R.id.brightness);
                BackBright.setMax(255);
                int curBrightnessValue = preferences.getInt("Brightness", 188);
                try {
                    // If the system value cannot be read, the exception skips the listener setup
                    // below, so the bar does nothing for this opening of the popup.
                    int brightness = Settings.System.getInt(
                            getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS);
                    BackBright.setProgress(brightness);
                    BackBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        // Last value seen in onProgressChanged, and it changes only when the mode
                        // write there returns normally. onStopTrackingTouch applies it to the
                        // system and stores it.
                        int progress = 0;

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

                            try {
                                // Switches to manual brightness. Without it, automatic brightness
                                // would override the value written on release. Writing system
                                // settings needs the WRITE_SETTINGS permission, and any failure
                                // here is ignored.
                                Settings.System.putInt(getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                progress = progresValue;
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The level is applied once, on release, rather than on every move.
                            // The stored Brightness is written and the pages rebuilt even if the
                            // system write failed.
                            try {
                                Settings.System.putInt(getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS,
                                        progress);
                            } catch (Exception e) {

                            }
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("Brightness", progress);
                            editor.commit();
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }
                    });

                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                // Asks for confirmation first. The positive button writes the same defaults as the
                // seeding block at the top of onCreate, rebuilds the pages and closes the settings
                // popup. The system screen brightness itself is not changed here.
                Button resetbutton = (Button) settingsPopup.getContentView().findViewById(R.id.reset);
                resetbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(Content.this);
                        builder.setTitle("بازگشت به تنظیمات پیش فرض");
                        builder.setMessage("با اعمال این گزینه تمام تنظیمات قبلی پاک می شود." + "\n" + "ادامه می دهید؟");
                        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = getSharedPreferences("MyShare", MODE_PRIVATE).edit();
                                editor.putString("BackColor", "#ffffff");
                                editor.putString("FontColor", "#000000");
                                editor.putInt("FontSize", 0);
                                editor.putFloat("LineSpace", 0);
                                editor.putInt("Brightness", 188);
                                editor.putString("Font", "adibfont.ttf");
                                editor.commit();
                                mViewPager.getAdapter().notifyDataSetChanged();
                                settingsPopup.dismiss();
                            }
                        });
                        builder.show();
                    }
                });


            }
        });

        // Runs a four-step guided tour on first use. Each ShowcaseView starts the next one from
        // its onShowcaseViewHide, targeting in turn the pager, the menu button, the format button
        // and the table-of-contents button. FirstStart becomes "1" only in the last step's hide
        // callback, so leaving before the end shows the whole tour again next time.
        if (preferences.getString("FirstStart", "0").equals(null) || preferences.getString("FirstStart", "0").equals("") || preferences.getString("FirstStart", "0").equals("0")) {
            ViewTarget target = new ViewTarget(findViewById(R.id.container));
            new ShowcaseView.Builder(this)
                    .setTarget(target).withMaterialShowcase()
                    .setStyle(R.style.CustomShowcaseTheme3)
                    .setContentTitle("پیمایش صفحات")
                    .setContentText("با کشیدن صفحه به راست و چپ به صفحه بعد و قبل کتاب می روید")
                    .build()
                    .setOnShowcaseEventListener(new OnShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                            // Steps two to four call blockAllTouches, so each one must be
                            // dismissed before the screen under it responds. The first step does
                            // not block touches.
                            ViewTarget target1 = new ViewTarget(findViewById(R.id.menu));
                            new ShowcaseView.Builder(Content.this)
                                    .setTarget(target1).withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme3)
                                    .setContentTitle("منو کتاب")
                                    .blockAllTouches()
                                    .setContentText("این قسمت دارای امکانات شناسنامه کتاب, معرفی کتاب به دوستان, جستجو در کتاب و لیست صفحات مورد علاقه می باشد")
                                    .build()
                                    .setOnShowcaseEventListener(new OnShowcaseEventListener() {
                                        @Override
                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                            ViewTarget target2 = new ViewTarget(findViewById(R.id.format));
                                            new ShowcaseView.Builder(Content.this)
                                                    .setTarget(target2).withMaterialShowcase()
                                                    .setStyle(R.style.CustomShowcaseTheme3)
                                                    .setContentTitle("تنظیمات متن")
                                                    .setContentText("از این بخش می توانید تنظیمات متن کتاب را تغییر دهید")
                                                    .blockAllTouches()
                                                    .build()
                                                    .setOnShowcaseEventListener(new OnShowcaseEventListener() {
                                                        @Override
                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                            ViewTarget target3 = new ViewTarget(findViewById(R.id.topic));
                                                            new ShowcaseView.Builder(Content.this)
                                                                    .setTarget(target3).withMaterialShowcase()
                                                                    .setStyle(R.style.CustomShowcaseTheme3)
                                                                    .setContentTitle("فرست کتاب")
                                                                    .setContentText("از این قسمت می توانید فهرست کتاب را مشاهده کرده و به بخش مورد نظر بروید")
                                                                    .blockAllTouches()
                                                                    .build()
                                                                    .setOnShowcaseEventListener(new OnShowcaseEventListener() {
                                                                        @Override
                                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                                            SharedPreferences.Editor editor = preferences.edit();
                                                                            editor.putString("FirstStart", "1");
                                                                            editor.commit();
                                                                        }

                                                                        @Override
                                                                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                                                                        }

                                                                        @Override
                                                                        public void onShowcaseViewShow(ShowcaseView showcaseView) {

                                                                        }

                                                                        @Override
                                                                        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                                                        }
                                                                    });
                                                        }

                                                        @Override
                                                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                                                        }

                                                        @Override
                                                        public void onShowcaseViewShow(ShowcaseView showcaseView) {

                                                        }

                                                        @Override
                                                        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                                        }
                                                    });

                                        }

                                        @Override
                                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                                        }

                                        @Override
                                        public void onShowcaseViewShow(ShowcaseView showcaseView) {

                                        }

                                        @Override
                                        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                                        }
                                    });

                        }

                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseViewShow(ShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                        }
                    });


        }
    }


    /**
     * Reuses one Toast, so page numbers shown in quick succession replace each other. When the
     * existing toast's getView() returns null, a new toast is built instead of calling setText on
     * it.
     */
    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            if (toast.getView() == null) {
                toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
        }
        toast.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_content, menu);
        return true;
    }

    /**
     * action_settings is consumed without doing anything. Every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders html into text in three passes. It converts the HTML with inline images, replaces
     * each link with a ClickableSpan that opens a footnote dialog, and marks every occurrence of
     * searchText in yellow. It then paints each Notes row stored for book_id and current_page.
     * current_page must be the Persian-digit page string that the fragments pass in.
     */
    protected static void setTextViewHTML(final Activity context, TextView text, String html, String searchText, String current_page, final int book_id) {
        CharSequence sequence = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Log.d("ssssssss", source);
                // The image source went through markupToHtml together with the page, which turned
                // its Latin digits into Persian ones. toLatinDigits turns them back so the Base64 is
                // valid again.
                String base64Image = toLatinDigits(source);
                // The first 23 characters of the source are dropped and the rest is decoded as
                // Base64 with default flags. The decoded bytes then go to BitmapFactory.
                byte[] decodedString = Base64.decode(base64Image.substring(23, base64Image.length()), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                Drawable d = new BitmapDrawable(context.getResources(), decodedByte);
                DisplayMetrics dm = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Scales the image to 90% of the display width and keeps its aspect ratio. On a
                // 1080 px wide screen, a 400 x 300 image becomes 972 x 729.
                int width = dm.widthPixels * 90 / 100;
                int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
                d.setBounds(0, 0, width, height);

                return d;
            }
        }, null);
        // Html.fromHtml turns each link into a URLSpan. Each one is swapped for a ClickableSpan
        // over the same range with the same flags, so a tap opens the footnote instead of
        // following the href. Taps only reach these spans because onCreateView sets
        // LinkMovementMethod on the view.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            final int start = strBuilder.getSpanStart(span);
            final int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            ClickableSpan myClickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Show the footnote whose number is the link text without its brackets
                    DBHelper db = new DBHelper(context);
                    SQLiteDatabase sd = db.getReadableDatabase();

                    // Page and footnote numbers are in Persian digits in the rendered text and in
                    // current_page. Both are passed through toLatinDigits before they are matched
                    // against the extra_text columns.
                    Cursor cursor = sd.rawQuery("SELECT * FROM extra_text WHERE book_id=? and page_number=? and pavaragh_number=?", new String[]{String.valueOf(book_id), toLatinDigits(current_page), toLatinDigits(strBuilder.subSequence(start + 1, end - 1).toString())});
                    cursor.moveToFirst();

                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    // The title shows the footnote number again in Persian digits. The message
                    // runs the footnote text through markupToHtml, adds a line break after every
                    // full stop and colours each colon red, then drops the first two characters
                    // and the last character of the rendered result.
                    alertDialog.setTitle("پاورقی شماره: " + markupToHtml(String.valueOf(cursor.getInt(cursor.getColumnIndex("pavaragh_number")))));
                    alertDialog.setMessage(Html.fromHtml(markupToHtml(cursor.getString(cursor.getColumnIndex("title"))).replace(".", ".<br />").replace(":", "<font color=\"#ff0000\">:</font>")).subSequence(2, Html.fromHtml(markupToHtml(cursor.getString(cursor.getColumnIndex("title"))).replace(".", ".<br />").replace(":", "<font color=\"#ff0000\">:</font>")).length() - 1));
                    alertDialog.show();


                    // The database is opened for each tap and closed here once the dialog has its
                    // text.
                    cursor.close();
                    sd.close();
                    db.close();
                }
            };
            strBuilder.setSpan(myClickable, start, end, flags);
            strBuilder.removeSpan(span);

        }
        // Marks every occurrence, including overlapping ones, because each new search starts one
        // character past the previous match. For example, "aa" in "aaa" is found at 0 and at 1.
        if (searchText != "") {
            int indexOf = sequence.toString().indexOf(searchText, 0);
            for (int i = 0; i < sequence.toString().length() && indexOf != -1; i = indexOf + 1) {
                indexOf = sequence.toString().indexOf(searchText, i);
                if (indexOf == -1)
                    break;
                BackgroundColorSpan fcs = new BackgroundColorSpan(Color.YELLOW);
                strBuilder.setSpan(fcs, indexOf, indexOf + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        text.setText(strBuilder, TextView.BufferType.SPANNABLE);

        // Opened separately from the footnote taps, and closed once every stored highlight is
        // applied.
        DBHelper db = new DBHelper(context);
        SQLiteDatabase sd = db.getReadableDatabase();

        // Notes are stored with PageID in the same Persian-digit form the popup color buttons
        // write. That is why current_page is used here without toLatinDigits, unlike the
        // footnote query.
        Cursor c = sd.query("Notes", new String[]{"*"}, "BookID=? AND PageID=?", new String[]{String.valueOf(book_id), current_page}, null, null, null);
        c.moveToFirst();
        if (c.getCount()>0){
            Log.d("lll",c.getInt(c.getColumnIndex("StartIndex"))+"|"+ c.getInt(c.getColumnIndex("EndIndex")));

            c.moveToFirst();
            do {

                // Each row starts from text.getText(), which already holds the spans of earlier
                // rows, so all of the page's highlights add up. StartIndex and EndIndex are
                // offsets into the rendered text. Any change to markupToHtml or the HTML conversion
                // moves where stored highlights land.
                Spannable spanableText = new SpannableString(text.getText());
                BackgroundColorSpan backgroundColorSpan ;
                // Unknown colour names fall back to the blue shade. The four hex values match the
                // ones the popup buttons paint when a highlight is first made, so a reloaded page
                // looks the same.
                switch (c.getString(c.getColumnIndex("Color"))){
                    case "blue":
                        backgroundColorSpan  = new BackgroundColorSpan(Color.parseColor("#BEE2FF")); break; //blue
                    case "red":
                        backgroundColorSpan  = new BackgroundColorSpan(Color.parseColor("#FF8888")); break; //red
                    case "yellow":
                        backgroundColorSpan  = new BackgroundColorSpan(Color.parseColor("#FFE28A")); break; //yellow
                    case "green":
                        backgroundColorSpan  = new BackgroundColorSpan(Color.parseColor("#C2FFC4")); break; //green
                    default:
                        backgroundColorSpan  = new BackgroundColorSpan(Color.parseColor("#BEE2FF"));
                }
                spanableText.setSpan(backgroundColorSpan,  c.getInt(c.getColumnIndex("StartIndex")), c.getInt(c.getColumnIndex("EndIndex")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // super.updateDrawState gives the range the link colour and an underline, and the
                // two calls after it undo that, so the highlighted text stays plain black. Its
                // empty onClick means tapping a highlight does nothing.
                spanableText.setSpan(new ClickableSpan(){
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#000000"));
                    }
                    @Override
                    public void onClick(View widget) {}
                }, c.getInt(c.getColumnIndex("StartIndex")),  c.getInt(c.getColumnIndex("EndIndex")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(spanableText, TextView.BufferType.SPANNABLE);
            } while (c.moveToNext());

        }
        c.close();
        sd.close();
        db.close();


    }


    /**
     * Turns the book's own markup into HTML that Html.fromHtml understands, using plain string
     * replacements applied in order. The fragments call it on every page, and setTextViewHTML
     * calls it again on footnote text.
     */
    public static String markupToHtml(String content) {

        String s = content;
        // Digits are converted first, so the colour codes added by later steps keep the Latin
        // digits that Html.fromHtml needs to parse them. Every digit in the content itself comes
        // out Persian, including page numbers and footnote numbers.
        s = s.replace("1", "۱");
        s = s.replace("2", "۲");
        s = s.replace("3", "۳");
        s = s.replace("4", "۴");
        s = s.replace("5", "۵");
        s = s.replace("6", "۶");
        s = s.replace("7", "۷");
        s = s.replace("8", "۸");
        s = s.replace("9", "۹");
        s = s.replace("0", "۰");
        // Closing markers are first rewritten to opening markers, so both become the same
        // paragraph break. The footnote paragraph markers below are handled the same way.
        s = s.replace("</ParagraphTag>", "<ParagraphTag>");
        s = s.replace("<ParagraphTag>", "<p>\n");
        s = s.replace("</PavaraghTag>", "<PavaraghTag>");
        s = s.replace("<PavaraghTag>", "<p>\n");
        // Swaps the square brackets in three steps, going through a temporary "©©" marker. A "©©"
        // already present in the content also ends up as "]". The swap runs before the footnote
        // step, so the brackets added around footnote links keep their direction.
        s = s.replace("[", "©©");
        s = s.replace("]", "[");
        s = s.replace("©©", "]");
        // Footnote markers become links whose visible text is "[n]". setTextViewHTML relies on
        // exactly this shape when it strips one character from each end of the link to get n.
        s = s.replace("<pavaragh>", "<a href=\"#\">[");
        s = s.replace("</pavaragh>", "]</a>");
        // All heading levels and titles get the same bold blue style. Quran and hadith text get
        // their own colours below.
        s = s.replace("<UnderTitleTag1>", "<b><font color =\"#0049c3\" >");
        s = s.replace("</UnderTitleTag1>", "</font></b>");
        s = s.replace("<UnderTitleTag2>", "<b><font color =\"#0049c3\" >");
        s = s.replace("</UnderTitleTag2>", "</font></b>");
        s = s.replace("<UnderTitleTag3>", "<b><font color =\"#0049c3\" >");
        s = s.replace("</UnderTitleTag3>", "</font></b>");
        s = s.replace("<UnderTitleTag4>", "<b><font color =\"#0049c3\" >");
        s = s.replace("</UnderTitleTag4>", "</font></b>");
        s = s.replace("<TitleTag>", "<b><font color =\"#0049c3\" >");
        s = s.replace("</TitleTag>", "</font></b>");
        s = s.replace("<QuranTag>", "<b><font color =\"#095509\" >");
        s = s.replace("</QuranTag>", "</font></b>");
        s = s.replace("<HadithTag>", "<b><font color =\"#523703\" >");
        s = s.replace("</HadithTag>","</font></b>");
        // Puts five en spaces between the two halves of a verse line. Poetry blocks get their own
        // line breaks and blue colour below.
        s = s.replace("<BeinMesra>", "&ensp;&ensp;&ensp;&ensp;&ensp;");
        s = s.replace("<SherTag>", "<br><font color =\"#0049c3\" >");
        s = s.replace("</SherTag>", "</font><br>");
        // Horizontal rules become a paragraph of underscores.
        s = s.replace("<hr/>", "<p>___________</p>");
        // Removes page-number markers together with their digits, which are Persian by now.
        s = s.replaceAll("\\<PageTag\\>\\p{Nd}*\\<\\/PageTag\\>", "");
        // Same removal as the line above, but this pattern also allows whitespace around the
        // digits inside the marker.
        s = s.replaceAll("<PageTag>\\s*\\p{Nd}*\\s*</PageTag>", "");
        return s;
    }

    /**
     * Undoes only the digit step of markupToHtml, turning Persian digits back into Latin ones. Tags
     * are left alone.
     */
    public static String toLatinDigits(String content) {

        String s = content;
        s = s.replace("۱", "1");
        s = s.replace("۲", "2");
        s = s.replace("۳", "3");
        s = s.replace("۴", "4");
        s = s.replace("۵", "5");
        s = s.replace("۶", "6");
        s = s.replace("۷", "7");
        s = s.replace("۸", "8");
        s = s.replace("۹", "9");
        s = s.replace("۰", "0");
        return s;
    }

    @Override
    protected void attachBaseContext(Context c) {
        // Wrapping the base context routes view inflation through ViewPump's interceptors. This
        // has to happen before any view of this activity is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(c));
    }

    /**
     * Builds the pages lazily. getItem runs only when the FragmentManager has no fragment for a
     * position yet. After notifyDataSetChanged, POSITION_NONE makes the adapter detach and
     * reattach the existing fragments, which recreates their views.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the fragment for one pager slot. With 10 pages, slot 0 shows contents index 9 and
         * slot 9 shows index 0. The text built here goes through markupToHtml again in
         * onCreateView.
         */
        @Override
        public Fragment getItem(int position) {
            // Pages are laid out in reverse order
            String s = contents.get(contents.size() - position - 1).getText().replace("</ParagraphTag>", "<ParagraphTag>");
            s = s.replace("<ParagraphTag>", "<p>\n");
            s = s.replace("<UnderTitleTag1>", "<b><font color =\"#0049c3\" >");
            s = s.replace("</UnderTitleTag1>", "</font></b>");
            s = s.replace("<UnderTitleTag2>", "<b><font color =\"#0049c3\" >");
            s = s.replace("</UnderTitleTag2>", "</font></b>");
            s = s.replace("<UnderTitleTag3>", "<b><font color =\"#0049c3\" >");
            s = s.replace("</UnderTitleTag3>", "</font></b>");
            s = s.replace("<UnderTitleTag4>", "<b><font color =\"#0049c3\" >");
            s = s.replace("</UnderTitleTag4>", "</font></b>");
            s = s.replace("<TitleTag>", "<b><font color =\"#0049c3\" >");
            s = s.replace("</TitleTag>", "</font></b>");
            s = s.replace("<QuranTag>", "<b><font color =\"#095509\" >");
            s = s.replace("</QuranTag>", "</font></b>");
            s = s.replace("<HadithTag>", "<b><font color =\"#523703\" >");
            s = s.replace("</HadithTag>", "</font></b>");
            s = s.replace("<BeinMesra>", "&ensp;&ensp;&ensp;&ensp;&ensp;");
            s = s.replace("<SherTag>", "<br><font color =\"#0049c3\" >");
            s = s.replace("</SherTag>", "</font><br>");
            s = s.replace("<BoldTag>", "<b>");
            s = s.replace("</BoldTag>", "</b>");
            s = s.replace("1", "۱");
            s = s.replace("2", "۲");
            s = s.replace("3", "۳");
            s = s.replace("4", "۴");
            s = s.replace("5", "۵");
            s = s.replace("6", "۶");
            s = s.replace("7", "۷");
            s = s.replace("8", "۸");
            s = s.replace("9", "۹");
            s = s.replace("0", "۰");
            // Replaces every Arabic yeh (U+064A) with the Persian yeh (U+06CC). The same
            // replacement is applied to the book name below.
            s = s.replace("ي", "ی");
            // The page label comes from the row's PageID, not from the pager position, and is
            // converted to Persian digits. This string is shown as the page number and used as the
            // PageID key for Notes, and, after toLatinDigits, as the footnote page number.
            String pageNumber = String.valueOf(contents.get(contents.size() - position - 1).getPageID());
            pageNumber = pageNumber.replace("1", "۱");
            pageNumber = pageNumber.replace("2", "۲");
            pageNumber = pageNumber.replace("3", "۳");
            pageNumber = pageNumber.replace("4", "۴");
            pageNumber = pageNumber.replace("5", "۵");
            pageNumber = pageNumber.replace("6", "۶");
            pageNumber = pageNumber.replace("7", "۷");
            pageNumber = pageNumber.replace("8", "۸");
            pageNumber = pageNumber.replace("9", "۹");
            pageNumber = pageNumber.replace("0", "۰");
            // The section number is position + 1 and is only used to tag the text view. The page
            // title is the book name from the Intent.
            return PlaceholderFragment.newInstance(position + 1, s, extras.getString("BookName").replace("ي", "ی"), pageNumber);
        }

        @Override
        public int getCount() {

            return contents.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // refresh all fragments when data set changed
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Names only positions 0 to 2. Every other position gets null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }

    /**
     * One page of text. It listens to its scroll view and to its selectable text view so the
     * shared selection popup follows the selection. While text on this page is selected, it
     * handles the popup's highlight, note, share and delete buttons.
     */
    public static class PlaceholderFragment extends Fragment implements NotifyingScrollView.ScrollChangeListener, NotifyingSelectionTextView.SelectionChangeListener {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_SECTION_TEXT = "section_text";
        private static final String ARG_SECTION_PageNumber = "section_PageNumber";
        private static final String ARG_SECTION_PageTitle = "section_PageTitle";
        /**
         * Passing -1 to PopupWindow.update keeps the popup's current width and height.
         */
        public static final int DEFAULT_WIDTH = -1;
        public static final int DEFAULT_HEIGHT = -1;
        DBHelper db;
        public NotifyingSelectionTextView yourTextView;
        /**
         * The same Point is returned by every call to calculatePopupLocation and overwritten each
         * time.
         */
        public final Point currLoc = new Point();
        /**
         * Reference point measured once, after the popup is first shown for a selection. Later
         * positions are offsets from it.
         */
        public final Point startLoc = new Point();
        /**
         * Visible bounds of the popup content, measured together with startLoc. Its height decides
         * whether the popup is moved below the selection.
         */
        public final Rect cbounds = new Rect();
        /**
         * Set as the text view's selection callback, so the system's copy and paste menu is
         * replaced by the shared popup.
         */
        public final ActionMode.Callback emptyActionMode = new EmptyActionMode();
        Bundle extras;
        ImageView fav;
        TextView pagetitle;
        /**
         * Last selection offsets that were not -1. Unlike getSelectionStart, they keep their value
         * when the view reports no selection. The share button and the title-tap toast read them.
         */
        int start = 0;
        int end = 0;

        @Override
        public void onScrollChanged() {
            if (Content.popupWindow.isShowing()) {
                Point offset = calculatePopupLocation();
                Content.popupWindow.update(offset.x, offset.y, DEFAULT_WIDTH, DEFAULT_HEIGHT);
            }
        }

        /**
         * Runs runnable once, on the next global layout of view. The listener removes itself
         * first, so later layouts do not run it again.
         */
        public static void onGlobalLayout(final View view, final Runnable runnable) {
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }

        @Override
        public void onTextSelected() {
            final View popupContent = Content.popupWindow.getContentView();
            if (Content.popupWindow.isShowing()) {
                if (yourTextView.getSelectionStart() != -1) {
                    start = yourTextView.getSelectionStart();
                }
                if (yourTextView.getSelectionEnd() != -1) {
                    end = yourTextView.getSelectionEnd();
                }
                Log.d("a1",start+"|"+end);
                Point offset = calculatePopupLocation();
                Content.popupWindow.update(offset.x, offset.y, DEFAULT_WIDTH, DEFAULT_HEIGHT);
            } else {
                Content.popupWindow.showAtLocation(yourTextView, Gravity.TOP, 0, 0);

                if (yourTextView.getSelectionStart() != -1) {
                    start = yourTextView.getSelectionStart();
                }
                if (yourTextView.getSelectionEnd() != -1) {
                    end = yourTextView.getSelectionEnd();
                }
                Log.d("a2",start+"|"+end);
                // Wait for both layouts before measuring where the popup landed
                onGlobalLayout(yourTextView, new Runnable() {
                    @Override
                    public void run() {
                        onGlobalLayout(popupContent, new Runnable() {
                            @Override
                            public void run() {
                                Rect r = new Rect();
                                int[] parentLocation = new int[2];
                                popupContent.getLocationOnScreen(parentLocation);
                                popupContent.getLocalVisibleRect(cbounds);

                                popupContent.getWindowVisibleDisplayFrame(r);

                                View s1 = (View) yourTextView.getParent();
                                int scrollY = s1.getScrollY();

                                int[] viewLocation = new int[2];
                                yourTextView.getLocationInWindow(viewLocation);
                                // startLoc is the popup's centre where it first appeared. It is
                                // corrected for how far the text view sits below the top of the
                                // visible frame and for the scroll offset, so
                                // calculatePopupLocation can express the selection's position
                                // relative to it.
                                int x = parentLocation[0] + cbounds.centerX();
                                int y = parentLocation[1] + cbounds.centerY() - (viewLocation[1] - r.top) - scrollY;
                                startLoc.set(x, y);
                                Point location = calculatePopupLocation();
                                Content.popupWindow.update(location.x, location.y, DEFAULT_WIDTH, DEFAULT_HEIGHT);
                            }
                        });
                    }
                });


            }
            // Rebinds the popup buttons on every selection. The shared content view was last set
            // by whichever page view was created most recently, which may not be this one.
            popupinit();


        }

        @Override
        public void onTextUnselected() {
            // Dismissing the popup does not clear start and end, so a later share still uses the
            // last offsets.
            Content.popupWindow.dismiss();
        }


        /**
         * Returns the offset that moves the popup from startLoc to the selection. Example:
         * startLoc (540, 100), popup height 80, padding 16, selection centre x 400, top 300,
         * bottom 340, no scroll: the result is (16 + 400 - 540, 300 - 100) = (-124, 200). The text
         * view's parent must be a ScrollView, or the cast fails.
         */
        private Point calculatePopupLocation() {
            ScrollView s1 = (ScrollView) yourTextView.getParent();
            Log.d("a3",start+"|"+end);
            int startOffset = yourTextView.getSelectionStart();
            int endOffset = yourTextView.getSelectionEnd();

            // Orders the two ends, since a selection dragged backwards has start > end. A -1,
            // meaning no selection, is clamped to 0.
            int selectionStart = Math.max(0, Math.min(startOffset, endOffset));
            endOffset = Math.max(0, Math.max(startOffset, endOffset));
            startOffset = selectionStart;
            RectF selectionBounds = new RectF();

            Path selection = new Path();
            yourTextView.getLayout().getSelectionPath(startOffset, endOffset, selection);
            selection.computeBounds(selectionBounds, true);

            int x = startLoc.x;
            int y = startLoc.y;
            int viewHeight = cbounds.height();

            int horizontalOffset = yourTextView.getPaddingLeft() + Math.round(selectionBounds.centerX() - x);
            int verticalOffset = Math.round(selectionBounds.top - y);
            int scroll = s1.getScrollY();

            // If the selection's top, after scrolling, lies above the reference point, the popup
            // goes under the selection instead. With the example above scrolled by 250, the offset
            // becomes 340 - (100 - 80) = 320, and subtracting the scroll gives y = 70.
            if ((selectionBounds.top - scroll) < y) {
                verticalOffset = Math.round(selectionBounds.bottom - (y - viewHeight));
            }
            currLoc.set(horizontalOffset, verticalOffset - scroll);
            Log.d("d",start+"|"+end);
            return currLoc;
        }

        /**
         * onCreateActionMode returns true, so the selection action mode still starts and keeps its
         * handles. onPrepareActionMode clears the menu, so no default items appear.
         */
        final class EmptyActionMode extends SimpleActionModeCallback {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                menu.clear();
                return true;
            }


        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber, String text, String PageTitle, String PageNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putString(ARG_SECTION_TEXT, text);
            args.putString(ARG_SECTION_PageTitle, PageTitle);
            args.putString(ARG_SECTION_PageNumber, PageNumber);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Builds one page from the arguments set in newInstance. The activity's settings popup
            // triggers this again through notifyDataSetChanged.
            View rootView = inflater.inflate(R.layout.fragment_content, container, false);


            LayoutInflater inflater1 = LayoutInflater.from(getContext());
            try {

                // Gives the shared popup a fresh editor_popup content view each time a page view
                // is created. Any exception from these calls is ignored.
                Content.popupWindow.setContentView(inflater1.inflate(R.layout.editor_popup, null));
                Content.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                Content.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            } catch (Exception e) {
            }
            // Hides a popup left over from another page's selection, so it never shows over a page
            // it does not belong to.
            if (Content.popupWindow.isShowing()) {
                Content.popupWindow.dismiss();
            }
            NotifyingScrollView scrollView = (NotifyingScrollView) rootView.findViewById(R.id.notifying_scroll_view);
            scrollView.setScrollChangeListener(this);
            yourTextView = (NotifyingSelectionTextView) rootView.findViewById((R.id.section_label));
            yourTextView.setSelectionChangeListener(this);
            // Without this callback the system text-selection menu would appear alongside the
            // custom popup.
            yourTextView.setCustomSelectionActionModeCallback(emptyActionMode);

            // The activity's Intent, so every page sees the same BookID and SearchText.
            extras = getActivity().getIntent().getExtras();
            SharedPreferences preferences = getContext().getSharedPreferences("MyShare", MODE_PRIVATE);


            pagetitle = (TextView) rootView.findViewById(R.id.PageTitle);
            // Tapping the page title shows the stored selection offsets as "start|end".
            pagetitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), start + "|" +end, Toast.LENGTH_SHORT).show();
                }
            });
            TextView Pagenumber = (TextView) rootView.findViewById(R.id.PageNumber);
            // Tags the text view with "textView" plus the 1-based section number, which lets code
            // look up a page's text view by tag.
            yourTextView.setTag("textView" + getArguments().getInt(ARG_SECTION_NUMBER));

            // Needed for taps to reach the ClickableSpans that setTextViewHTML adds for footnotes
            // and highlights.
            yourTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The page text is wrapped in <p> and passed through markupToHtml before rendering.
            // Stored highlight offsets index into the result, so any change to this conversion
            // moves where existing highlights land.
            setTextViewHTML(getActivity(), yourTextView, "<p>" + markupToHtml(getArguments().getString(ARG_SECTION_TEXT)) + "</p>", "", getArguments().getString(ARG_SECTION_PageNumber), extras.getInt("BookID"));
            // setTextSize takes sp here. The text is FontSize + 15, while the title and page
            // number below use + 17, so they grow together.
            yourTextView.setTextSize(preferences.getInt("FontSize", 0) + 15);
            // The same value serves as extra pixels and as the multiplier. For example, LineSpace
            // 0 gives setLineSpacing(1.5, 1.5).
            yourTextView.setLineSpacing(preferences.getFloat("LineSpace", 0) + (float) 1.5, (preferences.getFloat("LineSpace", 0)) + (float) 1.5);
            pagetitle.setText(getArguments().getString(ARG_SECTION_PageTitle));
            pagetitle.setTextSize(preferences.getInt("FontSize", 0) + 17);
            Pagenumber.setText(getArguments().getString(ARG_SECTION_PageNumber));
            Pagenumber.setTextSize(preferences.getInt("FontSize", 0) + 17);
            CardView cardView = (CardView) rootView.findViewById(R.id.center);
            CardView titlebar = (CardView) rootView.findViewById(R.id.TitleBar);
            // The stored Font is an asset path. A name that is not in the assets folder makes
            // createFromAsset throw.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), preferences.getString("Font", "adibfont.ttf"));
            yourTextView.setTypeface(typeface);
            Pagenumber.setTypeface(typeface);
            pagetitle.setTypeface(typeface);
            // Both cards use the background colour and all three text views use the font colour.
            // An invalid stored colour string makes parseColor throw.
            cardView.setCardBackgroundColor(Color.parseColor(preferences.getString("BackColor", "#ffffff")));
            titlebar.setCardBackgroundColor(Color.parseColor(preferences.getString("BackColor", "#ffffff")));
            yourTextView.setTextColor(Color.parseColor(preferences.getString("FontColor", "#000000")));
            Pagenumber.setTextColor(Color.parseColor(preferences.getString("FontColor", "#000000")));
            pagetitle.setTextColor(Color.parseColor(preferences.getString("FontColor", "#000000")));

            // Highlights the term from the search screen on every page built from this Intent. It
            // uses the same overlapping-match loop as setTextViewHTML.
            if (extras.getString("SearchText") != null) {

                String SearchText = extras.getString("SearchText");
                String theTextToSearch = yourTextView.getText().toString();
                int indexOf = theTextToSearch.indexOf(SearchText, 0);
                // The copy keeps the page's spans, so footnote links and stored highlights stay
                // under the yellow matches.
                Spannable str = new SpannableString(yourTextView.getText());
                BackgroundColorSpan fcs;
                for (int i = 0; i < theTextToSearch.length() && indexOf != -1; i = indexOf + 1) {
                    indexOf = theTextToSearch.indexOf(SearchText, i);
                    if (indexOf == -1)
                        break;
                    fcs = new BackgroundColorSpan(Color.YELLOW);
                    str.setSpan(fcs, indexOf, indexOf + SearchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Calling setText inside the loop re-renders after each match. The final call
                    // holds every yellow span.
                    yourTextView.setText(str, TextView.BufferType.SPANNABLE);

                }
            }

            return rootView;
        }

        /**
         * Binds the popup's buttons to this page and the current selection. The note text typed in
         * the note dialog is shared by all the colour buttons within one binding.
         */
        public void popupinit() {
            // A one-element array, so the anonymous listeners can change it. It is reset to empty
            // on each selection, because popupinit runs again then.
            final String[] note_txt = {""};
            ImageButton delete = (ImageButton) popupWindow.getContentView().findViewById(R.id.delete);
            // Asks for confirmation, then removes stored highlights overlapping the selection and
            // hides the highlight on screen.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("هشدار!")
                            .setMessage("از حذف نشان مورد نظر مطمئنید؟")

                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {

                                    DBHelper db = new DBHelper(getContext());
                                    SQLiteDatabase sd = db.getWritableDatabase();

                                    // A row matches when its StartIndex or its EndIndex falls
                                    // inside the selection. Example: a note at 10 to 20 matches a
                                    // selection of 15 to 25 through its end, but a selection of 12
                                    // to 18 lying wholly inside it matches neither end, so it
                                    // finds nothing.
                                    Cursor c = sd.query("Notes", new String[]{"*"}, "BookID=? AND PageID=? AND (StartIndex<=? AND StartIndex>=? OR EndIndex<=? AND EndIndex>=?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart())}, null, null, null);
                                    c.moveToFirst();
                                    if (c.getCount()>0){

                                        // Deletes using the first matched row's own bounds: every
                                        // row on this page whose start or end lies between them is
                                        // removed. For example, a first match of 10 to 20 also
                                        // removes a row at 18 to 30.
                                        sd.delete("Notes", "BookID=? AND PageID=? AND ((StartIndex BETWEEN ? AND ?) OR (EndIndex BETWEEN ? AND ?))", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex"))), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex")))});
                                    }
                                    c.close();
                                    sd.close();
                                    db.close();

                                    Spannable theWord = new SpannableString(yourTextView.getText());

                                    SharedPreferences preferences = getContext().getSharedPreferences("MyShare", MODE_PRIVATE);

                                    // Hides the highlight by painting the selection in the page
                                    // background colour and restyling it as plain black text. The
                                    // earlier spans stay in the text underneath.
                                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor(preferences.getString("BackColor", "#ffffff")));

                                    theWord.setSpan(backgroundColorSpan, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    theWord.setSpan(new ClickableSpan() {


                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setUnderlineText(false);
                                            ds.setColor(Color.parseColor("#000000"));
                                        }

                                        @Override
                                        public void onClick(View widget) {
                                        }
                                    }, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    yourTextView.setText(theWord, TextView.BufferType.SPANNABLE);

                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();

                }
            });

            // Shares the selected text as plain text, with the page title (the book name) as the
            // subject.
            final ImageButton share = (ImageButton) popupWindow.getContentView().findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;
                    intent = new Intent(Intent.ACTION_SEND);
                    // Uses the start and end fields rather than the live selection, so it still
                    // has offsets when the view reports no selection.
                    String selectedWord = yourTextView.getText().subSequence(start, end).toString();
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, pagetitle.getText().toString());
                    intent.putExtra(Intent.EXTRA_TEXT, selectedWord);
                    startActivity(Intent.createChooser(intent, "share.."));
                }
            });

            ImageButton red = (ImageButton) popupWindow.getContentView().findViewById(R.id.red);
            // Saves the selection as a red highlight and paints it. The yellow, green and blue
            // buttons below follow the same steps with their own colour name and shade.
            red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBHelper db = new DBHelper(getContext());
                    SQLiteDatabase sd = db.getWritableDatabase();

                    Cursor c = sd.query("Notes", new String[]{"*"}, "BookID=? AND PageID=? AND (StartIndex<=? AND StartIndex>=? OR EndIndex<=? AND EndIndex>=?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart())}, null, null, null);
                    c.moveToFirst();
                    if (c.getCount() > 0) {
                        // A row is updated if it overlaps the selection, using the same matching
                        // rule as delete. If no new note was typed, its existing note text is
                        // carried over.
                        if (note_txt[0].equals("")){
                            note_txt[0] =c.getString(c.getColumnIndex("Note"));
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("StartIndex", yourTextView.getSelectionStart());
                        cv.put("EndIndex", yourTextView.getSelectionEnd());
                        cv.put("Color", "red");
                        cv.put("Note", note_txt[0]);
                        // Every row whose start or end lies within the first match's bounds is
                        // moved to the current selection, with the new colour and note.
                        // Overlapping rows therefore end up with identical ranges.
                        sd.update("Notes", cv, "BookID=? AND PageID=? AND ((StartIndex BETWEEN ? AND ?) OR (EndIndex BETWEEN ? AND ?))", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex"))), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex")))});
                    } else {
                        // rawQuery compiles the INSERT but only runs it when the cursor is first
                        // filled. The getCount call in the log line triggers that, so the write
                        // depends on it.
                        Cursor c1 = sd.rawQuery("INSERT INTO Notes (BookID,PageID,StartIndex,EndIndex,Note,Color) VALUES (?,?,?,?,?,?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), note_txt[0], "red"});
                        Log.d("cc", "" + c1.getCount());
                        c1.close();


                    }
                    c.close();
                    sd.close();
                    db.close();

                    // Paints the new colour over the current text, keeping the spans already on
                    // it. After a reload, setTextViewHTML draws the same shade from the stored
                    // row.
                    Spannable theWord = new SpannableString(yourTextView.getText());

                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#FF8888")); //red FF8888

                    theWord.setSpan(backgroundColorSpan, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    theWord.setSpan(new ClickableSpan() {


                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(Color.parseColor("#000000"));
                        }

                        @Override
                        public void onClick(View widget) {
                        }
                    }, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    yourTextView.setText(theWord, TextView.BufferType.SPANNABLE);


                }
            });
            ImageButton yellow = (ImageButton) popupWindow.getContentView().findViewById(R.id.yellow);
            // Same steps as the red button, storing "yellow" and painting #FFE28A.
            yellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DBHelper db = new DBHelper(getContext());
                    SQLiteDatabase sd = db.getWritableDatabase();
                    Cursor c = sd.query("Notes", new String[]{"*"}, "BookID=? AND PageID=? AND (StartIndex<=? AND StartIndex>=? OR EndIndex<=? AND EndIndex>=?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart())}, null, null, null);
                    c.moveToFirst();
                    if (c.getCount() > 0) {
                        if (note_txt[0].equals("")){
                            note_txt[0] =c.getString(c.getColumnIndex("Note"));
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("StartIndex", yourTextView.getSelectionStart());
                        cv.put("EndIndex", yourTextView.getSelectionEnd());
                        cv.put("Color", "yellow");
                        cv.put("Note", note_txt[0]);
                        sd.update("Notes", cv, "BookID=? AND PageID=? AND ((StartIndex BETWEEN ? AND ?) OR (EndIndex BETWEEN ? AND ?))", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex"))), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex")))});
                    } else {
                        Cursor c1 = sd.rawQuery("INSERT INTO Notes (BookID,PageID,StartIndex,EndIndex,Note,Color) VALUES (?,?,?,?,?,?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), note_txt[0], "yellow"});
                        Log.d("cc", "" + c1.getCount());
                        c1.close();

                    }
                    c.close();
                    sd.close();
                    db.close();
                    Spannable theWord = new SpannableString(yourTextView.getText());

                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#FFE28A")); //yellow FFE28A

                    theWord.setSpan(backgroundColorSpan, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    theWord.setSpan(new ClickableSpan() {


                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(Color.parseColor("#000000"));
                        }

                        @Override
                        public void onClick(View widget) {
                        }
                    }, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    yourTextView.setText(theWord, TextView.BufferType.SPANNABLE);


                }
            });
            ImageButton green = (ImageButton) popupWindow.getContentView().findViewById(R.id.green);
            // Same steps as the red button, storing "green" and painting #C2FFC4.
            green.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DBHelper db = new DBHelper(getContext());

                    SQLiteDatabase sd = db.getWritableDatabase();
                    Cursor c = sd.query("Notes", new String[]{"*"}, "BookID=? AND PageID=? AND (StartIndex<=? AND StartIndex>=? OR EndIndex<=? AND EndIndex>=?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart())}, null, null, null);
                    c.moveToFirst();
                    if (c.getCount() > 0) {
                        if (note_txt[0].equals("")){
                            note_txt[0] =c.getString(c.getColumnIndex("Note"));
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("StartIndex", yourTextView.getSelectionStart());
                        cv.put("EndIndex", yourTextView.getSelectionEnd());
                        cv.put("Color", "green");
                        cv.put("Note", note_txt[0]);
                        sd.update("Notes", cv, "BookID=? AND PageID=? AND ((StartIndex BETWEEN ? AND ?) OR (EndIndex BETWEEN ? AND ?))", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex"))), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex")))});
                    } else {
                        Cursor c1 = sd.rawQuery("INSERT INTO Notes (BookID,PageID,StartIndex,EndIndex,Note,Color) VALUES (?,?,?,?,?,?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), note_txt[0], "green"});
                        Log.d("cc", "" + c1.getCount());
                        c1.close();

                    }

                    c.close();
                    sd.close();
                    db.close();
                    Spannable theWord = new SpannableString(yourTextView.getText());

                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#C2FFC4"));

                    theWord.setSpan(backgroundColorSpan, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    theWord.setSpan(new ClickableSpan() {


                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(Color.parseColor("#000000"));
                        }

                        @Override
                        public void onClick(View widget) {
                        }
                    }, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    yourTextView.setText(theWord, TextView.BufferType.SPANNABLE);


                }
            });

            ImageButton blue = (ImageButton) popupWindow.getContentView().findViewById(R.id.blue);
            // Same steps as the red button, storing "blue" and painting #BEE2FF.
            blue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBHelper db = new DBHelper(getContext());
                    SQLiteDatabase sd = db.getWritableDatabase();
                    Cursor c = sd.query("Notes", new String[]{"*"}, "BookID=? AND PageID=? AND (StartIndex<=? AND StartIndex>=? OR EndIndex<=? AND EndIndex>=?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart())}, null, null, null);
                    c.moveToFirst();
                    Log.d("aaaaaffffff",note_txt[0]);
                    if (c.getCount() > 0) {
                        if (note_txt[0].equals("")){
                            note_txt[0] =c.getString(c.getColumnIndex("Note"));
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("StartIndex", yourTextView.getSelectionStart());
                        cv.put("EndIndex", yourTextView.getSelectionEnd());
                        cv.put("Color", "blue");
                        cv.put("Note", note_txt[0]);
                        sd.update("Notes", cv, "BookID=? AND PageID=? AND ((StartIndex BETWEEN ? AND ?) OR (EndIndex BETWEEN ? AND ?))", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex"))), String.valueOf(c.getInt(c.getColumnIndex("StartIndex"))), String.valueOf(c.getInt(c.getColumnIndex("EndIndex")))});
                    } else {
                        Cursor c1 = sd.rawQuery("INSERT INTO Notes (BookID,PageID,StartIndex,EndIndex,Note,Color) VALUES (?,?,?,?,?,?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), note_txt[0], "blue"});
                        Log.d("cc", "" + c1.getCount());
                        c1.close();

                    }

                    c.close();
                    sd.close();
                    db.close();
                    Spannable theWord = new SpannableString(yourTextView.getText());

                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#BEE2FF")); //blue

                    theWord.setSpan(backgroundColorSpan, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    theWord.setSpan(new ClickableSpan() {


                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(Color.parseColor("#000000"));
                        }

                        @Override
                        public void onClick(View widget) {
                        }
                    }, yourTextView.getSelectionStart(), yourTextView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    yourTextView.setText(theWord, TextView.BufferType.SPANNABLE);

                }
            });
            final ImageButton note = (ImageButton) popupWindow.getContentView().findViewById(R.id.note);
            // Opens a note editor for the selection. Its text is kept in note_txt and reaches the
            // database only when a colour button is tapped afterwards.
            note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.note_dialog);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    Button bt_ok = (Button) dialog.findViewById(R.id.ok);
                    Button bt_cancel = (Button) dialog.findViewById(R.id.cancel);
                    final EditText note_text = (EditText) dialog.findViewById(R.id.text);

                    bt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the text in memory only. Nothing is written until a colour
                            // button saves the highlight.
                            note_txt[0] = note_text.getText().toString();
                            dialog.dismiss();
                        }
                    });
                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the field and closes the dialog. note_txt keeps any text
                            // stored earlier.
                            note_text.setText("");
                            dialog.dismiss();
                        }
                    });
                    DBHelper db = new DBHelper(getContext());
                    SQLiteDatabase sd = db.getWritableDatabase();
                    Cursor c = sd.query("Notes", new String[]{"*"}, "BookID=? AND PageID=? AND (StartIndex<=? AND StartIndex>=? OR EndIndex<=? AND EndIndex>=?)", new String[]{String.valueOf(extras.getInt("BookID")), getArguments().getString(ARG_SECTION_PageNumber), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart()), String.valueOf(yourTextView.getSelectionEnd()), String.valueOf(yourTextView.getSelectionStart())}, null, null, null);
                    c.moveToFirst();
                    // Prefills from the stored note of an overlapping row, unless text was already
                    // typed during this selection, which takes precedence.
                    if (c.getCount()>0&& note_txt[0].equals("")){
                        Log.d("aaaa",c.getString(c.getColumnIndex("Note")));
                        note_text.setText(c.getString(c.getColumnIndex("Note")));
                    }
                    else{
                        note_text.setText(note_txt[0]);
                    }
                    c.close();
                    sd.close();
                    db.close();

                    dialog.show();
                    // The full-width layout is applied after show(). The parameters were copied
                    // from the dialog window's attributes before it was shown.
                    dialog.getWindow().setAttributes(layoutParams);

                }
            });


        }


    }


}
