/*
 * Binds the book list to cards, each showing title, author, a sharp cover over a blurred copy, and
 * info, search and download buttons. Whether a book is downloaded is decided by querying the local
 * Contents table for rows with its BookID, both at bind time and again on each click, so icons and
 * actions follow the database at that moment. Downloads run through DownloadFileFromUrl, which
 * gets the card's progress bar and icon. Tapping the card opens Content for a downloaded book or
 * starts the download.
 */
package Models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ir.belroto.hajj_library.BookInfo;
import ir.belroto.hajj_library.BookSearch;
import ir.belroto.hajj_library.DownloadFileFromUrl;
import ir.belroto.hajj_library.LibraryApplication;
import ir.belroto.hajj_library.R;

import java.util.List;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.RecyclerHolder> {

    /**
     * Kept by reference; its size is the row count, and position indexes it in every click
     * handler.
     */
    List<Book> books;
    /**
     * context opens the database, loads covers and starts the info and Content screens. activity
     * starts search, runs downloads and applies the fade transitions.
     */
    Context context;
    Activity activity;


    public BooksAdapter(Context context, Activity activity, List<Book> books) {

        this.books = books;

        this.context = context;
        this.activity = activity;


    }






    @Override
    public BooksAdapter.RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.books_item, parent, false);
        return new BooksAdapter.RecyclerHolder(view);
    }



    /**
     * Returns true when Contents has at least one row for the id. It opens a new DBHelper on every
     * call, and binding calls it once per row plus once per relevant click. For id 7 the query is
     * "SELECT *  FROM Contents where BookID=7".
     */
    public boolean IsDownload(int Bid) {


        DBHelper DB = new DBHelper(context);
        SQLiteDatabase db = DB.getReadableDatabase();
        String q="SELECT *  FROM Contents where BookID=" + Bid;
        Cursor cursor = db.rawQuery(q, null);
        boolean IsItem;
        if (cursor.getCount()==0)
            IsItem=false;
        else
            IsItem=true;


        // The cursor is closed before the helper so neither stays open between calls.
        cursor.close();
        DB.close();
        return IsItem;
    }




    @Override
    public void onBindViewHolder(final RecyclerHolder holder, final  int position) {

        holder.Title.setText(books.get(position).getTitle());
        holder.Author.setText(books.get(position).getAuthor());


        // The book's Pic file name is appended to the server's Files/Thumb/ path;
        // LibraryApplication.server() supplies the prefix.
        String URL_Pic = LibraryApplication.server() + "Files/Thumb/" + books.get(position).getPic();

        // The sharp cover goes into Pic1. On success the same drawable is blurred into Pic; on
        // failure Pic is cleared, so a recycled card shows no other book's cover. Both callbacks
        // return false so Glide still sets Pic1 itself.
        Glide.with(context).load(URL_Pic)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The cover's spinner is hidden on failure as well as success, so it never
                        // stays up.
                        holder.progressBar1.setVisibility(View.GONE);
                        holder.Pic.setImageDrawable(null);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar1.setVisibility(View.GONE);
                        // The loaded drawable is turned into a Bitmap, blurred into a separate
                        // bitmap, and that copy is shown behind the sharp one.
                        Bitmap bimap = drawableToBitmap(resource);

                        Bitmap bi = blur(bimap);

                        holder.Pic.setImageBitmap(bi);
                        return false;
                    }
                }).into(holder.Pic1);




        holder.Book_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {




                Intent intent = new Intent(context, BookInfo.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the id is sent; the info screen gets no title.
                intent.putExtra("BookID", books.get(position).getBookID());
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        });


        // The icon is set on every bind, so a recycled card never keeps another book's tick.
        if (IsDownload(books.get(position).getBookID()))
        {
         holder.Book_Download.setImageResource(R.drawable.tick);
        }else
        {
            holder.Book_Download.setImageResource(R.drawable.download);
        }

        holder.Book_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The database is checked again at click time, so a book downloaded after this
                // card was bound is not fetched a second time.
                if (!IsDownload(books.get(position).getBookID())) {

                    String URL = LibraryApplication.server() + "Files/" + books.get(position).getDownload();

                    // The download spinner is shown before the task starts. The task receives the
                    // Book, this spinner and the download icon.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    new DownloadFileFromUrl(activity,books.get(position),holder.progressBar,holder.Book_Download).execute(URL);

                } else {
                    // Already downloaded: shows a fixed long toast and starts nothing.
                    Toast.makeText(context, "کتاب مورد نظر دانلود شده است", Toast.LENGTH_LONG).show();
                }
            }
        });


        holder.Book_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the activity itself, so no NEW_TASK flag is set. BookName is the
                // book's title.
                Intent intent = new Intent(activity.getApplicationContext(), BookSearch.class);
                intent.putExtra("BookID", books.get(position).getBookID());
                intent.putExtra("BookName", books.get(position).getTitle());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A downloaded book opens Content with BookID and BookName but no LastPage, unlike
                // the search adapters. Otherwise the card starts the same download as the button.
                if (IsDownload(books.get(position).getBookID())) {

                    Intent intent = new Intent(context, ir.belroto.hajj_library.Content.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("BookID", books.get(position).getBookID());
                    intent.putExtra("BookName", books.get(position).getTitle());
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    String URL = LibraryApplication.server() + "Files/" + books.get(position).getDownload();

                    holder.progressBar.setVisibility(View.VISIBLE);
                    new DownloadFileFromUrl(activity, books.get(position), holder.progressBar, holder.Book_Download).execute(URL);

                }


            }

        });


    }


    /**
     * The Blur Radius
     * use between 1 - 25
     */
    private static final float BLUR_RADIUS = 25f;

    /**
     * Blur Bitmap
     *
     * @param bitmap The Bitmap
     * @return A Blurred Bitmap
     */
    public Bitmap blur(Bitmap bitmap)
    {
        // Null input yields null, which setImageBitmap shows as an empty image.
        if (null == bitmap)
        {
            return null;
        }

        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        // A RenderScript context is created and destroyed for each image. The allocations and
        // script are destroyed before it, after their results are copied out.
        final RenderScript renderScript = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // setRadius rejects values above 25 or not above 0, so 25 is the strongest blur allowed.
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        // Blurs the input allocation into tmpOut; copyTo then writes those pixels into outBitmap,
        // which is returned.
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();

        return outBitmap;

    }




    /**
     * A BitmapDrawable with a bitmap gives back that same bitmap object. Any other drawable is
     * drawn into a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size report -1 or 0, so they are drawn into a 1x1 bitmap
        // that holds a single colour.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(),  drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the whole canvas so the drawable fills the new bitmap exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }




    @Override
    public int getItemCount() {
        return books.size();
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView Title,Author;
        /**
         * Pic holds the blurred copy and Pic1 the sharp cover that Glide loads. progressBar tracks
         * the download and progressBar1 the cover load.
         */
        ImageView Pic,Pic1,Book_Info,Book_Search,Book_Download;
        CardView item;
        ProgressBar progressBar,progressBar1;

        public RecyclerHolder(View view) {
            super(view);

            Title = (TextView) view.findViewById(R.id.Title);
            Author = (TextView) view.findViewById(R.id.Author);
            Pic = (ImageView) view.findViewById(R.id.Pic);
            Pic1 = (ImageView) view.findViewById(R.id.Pic1);
            Book_Info = (ImageView)view.findViewById(R.id.book_info);
            Book_Search = (ImageView)view.findViewById(R.id.book_search);
            Book_Download = (ImageView)view.findViewById(R.id.book_download);
            item = (CardView)view.findViewById(R.id.item);
            progressBar = (ProgressBar)view.findViewById(R.id.progress);
            progressBar1 = (ProgressBar)view.findViewById(R.id.progress1);

        }
    }

}
