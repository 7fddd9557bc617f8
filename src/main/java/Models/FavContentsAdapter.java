/*
 * Shows a list of page numbers as RecyclerView rows, each with the same favourite icon, and
 * reopens the book at a page when its row is tapped. Each item must be a numeric string. A tap
 * finishes the hosting activity and starts the Content activity with the book id and name copied
 * from the host's intent, and the tapped item as LastPage.
 */
package Models;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.belroto.hajj_library.R;

import java.util.List;

public class FavContentsAdapter extends RecyclerView.Adapter<FavContentsAdapter.Holder> {

    List<String> items;
    Activity activity;

    public FavContentsAdapter(List<String> items1, Activity activity1) {
        items = items1;
        activity = activity1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.textview2, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Shows a fixed label followed by the item text, so the text shown is the same string that
        // onClick later parses as the page.
        holder.Title.setText("صفحه " + items.get(position));
        holder.Pic.setImageResource(R.drawable.fav1);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host must have been started with extras holding BookID and BookName, because
                // getExtras() returns null when an intent has none. finish() runs first, so the
                // list is not left under the reopened book.
                activity.finish();
                Intent intent = new Intent(activity.getApplicationContext(), ir.belroto.hajj_library.Content.class);
                intent.putExtra("BookID", activity.getIntent().getExtras().getInt("BookID"));
                intent.putExtra("BookName", activity.getIntent().getExtras().getString("BookName"));
                // An item that is not a plain integer string throws NumberFormatException here.
                intent.putExtra("LastPage", Integer.parseInt(items.get(position)));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        TextView Title;
        ImageView Pic;
        LinearLayout item;

        public Holder(View itemView) {
            super(itemView);
            Title = itemView.findViewById(R.id.text);
            Pic = itemView.findViewById(R.id.pic);
            item = itemView.findViewById(R.id.item);
        }
    }
}
