/*
 * Shows search hits as striped text rows, where each hit may belong to a different book, and opens
 * the Content screen for a hit when its row is tapped. The four constructor lists are parallel:
 * index i of ID, Title, BookID and BookName describes the same hit. Row count comes from ID alone.
 * The search text is passed unchanged to every screen the rows open.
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

public class AllBookSearchAdapter extends RecyclerView.Adapter<AllBookSearchAdapter.Holder> {


    /**
     * These empty lists are replaced by the constructor arguments. The adapter keeps the caller's
     * list references, so later edits to those lists show on the next bind.
     */
    List<String> Title = new ArrayList<>();
    List<Integer> ID = new ArrayList<>();
    List<Integer> BookID = new ArrayList<>();
    List<String> BookName = new ArrayList<>();
    String SearchText;

    Activity activity;


    /**
     * No lengths are checked here. If Title, BookID or BookName is shorter than ID, binding or
     * tapping that row throws IndexOutOfBoundsException.
     */
    public AllBookSearchAdapter( Activity activity,  List<Integer> ID, List<String> Title,  List<Integer> BookID, List<String> BookName, String searchtext) {

        this.activity = activity;
        this.ID = ID ;
        this.Title=Title;
        this.SearchText=searchtext;
        this.BookID=BookID;
        this.BookName=BookName;

    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview, parent, false);
        return new Holder(view);    }

    @Override
    public void onBindViewHolder(Holder holder, final  int position) {

        holder.tv.setText(Title.get(position));
        // Even positions get color9 and odd positions white, so rows 0, 2 and 4 share one shade
        // and rows 1 and 3 the other.
        if(position%2==0)
            holder.tv.setBackgroundColor(activity.getResources().getColor(R.color.color9));
        else
            holder.tv.setBackgroundColor(activity.getResources().getColor(R.color.white));
        // The one-argument setTextSize is in scaled pixels, so 15 follows the user's font size
        // setting.
        holder.tv.setTextSize(15);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                Intent intent = new Intent(activity.getApplicationContext(), ir.belroto.hajj_library.Content.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Book id and name come from this hit's own entries, not from the starting screen.
                // LastPage carries the hit's ID entry.
                intent.putExtra("BookID",BookID.get(position));
                intent.putExtra("BookName",BookName.get(position));
                intent.putExtra("LastPage",ID.get(position));
                intent.putExtra("SearchText",SearchText);
                activity.startActivity(intent);

                // Must follow startActivity to replace the default transition with a fade.
                activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });

        // Converts 10 dp to whole pixels, rounded to the nearest. At density 2.75 this gives 27.5
        // + 0.5 = 28.0, so 28.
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
