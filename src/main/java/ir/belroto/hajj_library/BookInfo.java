/*
 * Shows the details of one book chosen by the "BookID" int extra, loaded through DBHelper.GetBook.
 * The cover thumbnail is fetched from the server with ImageLoader, and each field fills a labeled
 * TextView. The collapsing toolbar shows the title only while the app bar is fully collapsed. The
 * floating button shares the labels' current text, so it depends on onCreate having filled them
 * first.
 */
package ir.belroto.hajj_library;

import Models.Book;
import Models.DBHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BookInfo extends AppCompatActivity {

    Bundle extra;
    DBHelper db;
    ImageView Pic;
    TextView Text, Price, PageCount, PublishDate, Title, Author, Publisher, Lang, CoverPrice, Shabak, Client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.c2));
        }

        db = new DBHelper(getApplicationContext());

        extra = getIntent().getExtras();
        // Requires the launching intent to carry extras with "BookID"; book is final so the
        // anonymous listeners below can read it.
        final Book book = db.GetBook(extra.getInt("BookID"));

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Per-listener state: scrollRange is cached from the first callback, and isShow tracks
            // whether the title is currently set.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed; with a range of 300, offset -300 sums to 0 and shows the title, while
                // -299 resets it to " " only if it was showing, avoiding a setTitle on every
                // scroll step.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(book.getTitle());
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });

        Pic = (ImageView) findViewById(R.id.Pic);
        // Thumbnail address is the server base, the "Files/Thumb/" folder and the book's picture
        // file name.
        String URL = LibraryApplication.server() + "Files/Thumb/" + book.getPic();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Caches in memory and on disc, clears the view before loading so a stale image is not
        // shown, and falls back to the logo on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageOnFail(R.drawable.logo)
                .build();
        imageLoader.displayImage(URL, Pic, options);


        Title = (TextView) findViewById(R.id.Title);
        Title.setText("عنوان کتاب: " + book.getTitle());
        Title.setTextSize(18);

        Text = (TextView) findViewById(R.id.Text);
        Text.setTextSize(17);
        // The description is stored as HTML and rendered as styled text.
        Text.setText(Html.fromHtml(book.getText()));

        Author = (TextView) findViewById(R.id.Author);
        Author.setText("نویسنده: " + book.getAuthor());
        Author.setTextSize(17);

        Publisher = (TextView) findViewById(R.id.Publisher);
        Publisher.setText("انتشارات: " + book.getPublisher());
        Publisher.setTextSize(17);

        Price = (TextView) findViewById(R.id.Price);
        Price.setText("قیمت: " + book.getPrice());
        Price.setTextSize(17);

        PageCount = (TextView) findViewById(R.id.PageCount);
        PageCount.setText("تعداد صفحات: " + String.valueOf(book.getPageCount()));
        PageCount.setTextSize(17);

        PublishDate = (TextView) findViewById(R.id.PublishDate);
        PublishDate.setText("تاریخ چاپ: " + book.getPublishDate());
        PublishDate.setTextSize(17);

        Lang = (TextView) findViewById(R.id.Lang);
        Lang.setText("زبان: " + book.getLang());
        Lang.setTextSize(17);

        CoverPrice = (TextView) findViewById(R.id.CoverPrice);
        CoverPrice.setText("قیمت روی جلد: " + book.getCoverPrice());
        CoverPrice.setTextSize(17);

        Shabak = (TextView) findViewById(R.id.Shabak);
        // A stored value equal to the text "null" is shown as the label with nothing after it.
        if (!book.getShabak().equals("null"))
            Shabak.setText("شابک: " + book.getShabak());
        else
            Shabak.setText("شابک: ");

        Shabak.setTextSize(17);

        Client = (TextView) findViewById(R.id.Client);
        Client.setText("مخاطب: " + book.getClient());
        Client.setTextSize(17);

        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins each label's displayed text with newlines, then the description and a
                // fixed closing line, so the shared text matches what is on screen.
                String share = Title.getText() + "\n" + Author.getText() +
                        "\n" + Publisher.getText() + "\n" + Price.getText() + "\n" + PageCount.getText() +
                        "\n" + PublishDate.getText() + "\n" + Lang.getText() +
                        "\n" + CoverPrice.getText() + "\n" + Shabak.getText() + "\n" + Client.getText() +
                        "\n" + Text.getText() + "\nکتابخانه اربعین را از کافه بازار و یا http://booklib.example دریافت نمایید";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Subject is the bare title, without the label prefix used in the body.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, book.getTitle()); //optional
                shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                startActivity(Intent.createChooser(shareIntent, "اشتراک کتاب"));
            }
        });
    }

    /**
     * Wrapping the base context routes this activity's view inflation through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
