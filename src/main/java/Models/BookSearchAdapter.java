/*
 * Shows search hits inside a single book as striped text rows and opens Content at a hit when its
 * row is tapped. Book id and name are not stored per row. They are read at click time from the
 * extras of the Intent that started the hosting activity, so that Intent must carry BookID and
 * BookName. BooksAdapter's search button sends exactly those two extras. ID and Title are parallel
 * lists, with ID setting the row count.
 */
package Models;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.belroto.hajj_library.R;

import java.util.ArrayList;
import java.util.List;

public class BookSearchAdapter extends RecyclerView.Adapter<BookSearchAdapter.Holder> {


    List<String> Title = new ArrayList<>();
    List<Integer> ID = new ArrayList<>();
    String SearchText;

    Activity activity;


    /**
     * The lists are kept as given. Title must be at least as long as ID, or binding a row past
     * Title's end throws.
     */
    public BookSearchAdapter(Activity activity, List<Integer> ID , List<String> Title, String searchtext) {

        this.activity = activity;
        this.ID = ID ;
        this.Title=Title;
        this.SearchText=searchtext;

    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview, parent, false);
        return new Holder(view);    }

    @Override
    public void onBindViewHolder(Holder holder, final  int position) {

        holder.tv.setText(Title.get(position));
        // Same striping as the cross-book adapter: even rows color9, odd rows white.
        if(position%2==0)
            holder.tv.setBackgroundColor(activity.getResources().getColor(R.color.color9));
        else
            holder.tv.setBackgroundColor(activity.getResources().getColor(R.color.white));
        holder.tv.setTextSize(15);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                Intent intent = new Intent(activity.getApplicationContext(), ir.belroto.hajj_library.Content.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If the starting Intent has no extras, getExtras() is null and this line throws.
                // A missing BookID gives 0 and a missing BookName gives null.
                intent.putExtra("BookID",activity.getIntent().getExtras().getInt("BookID"));
                intent.putExtra("BookName",activity.getIntent().getExtras().getString("BookName"));
                // LastPage is this row's ID entry, the only per-row value sent besides the search
                // text.
                intent.putExtra("LastPage",ID.get(position));
                intent.putExtra("SearchText",SearchText);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);



            }
        });

        // Converts 10 dp to pixels. At density 1.5, 15 + 0.5 = 15.5 truncates to 15.
        int dpAsPixels = (int) (10*activity.getResources().getDisplayMetrics().density + 0.5f);
        holder.itemView.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
    }

    @Override
    public int getItemCount() {
        return ID.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv;


        public Holder(View view) {
            super(view);

            tv = view.findViewById(R.id.text);

        }
    }

}
