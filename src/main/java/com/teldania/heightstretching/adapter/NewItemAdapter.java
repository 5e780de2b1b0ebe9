/*
 * Lists saved custom exercises in a RecyclerView, each row showing the exercise's name, its date,
 * its love state and an ad template that only some rows fill. onCreateViewHolder inflates a row,
 * and the holder looks up its child views once. onBindViewHolder then fills those views from the
 * item at that position and attaches three click handlers that pass the item's fields to the
 * callbacks given to the constructor. The adapter never changes the list or calls notify itself,
 * so any visible change after a click depends on the caller updating the list and refreshing the
 * adapter.
 */
package com.teldania.heightstretching.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.teldania.heightstretching.R;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.f.CustomExercise;
import com.teldania.heightstretching.ads.AdHelper;

import java.util.ArrayList;

public class NewItemAdapter
        extends RecyclerView.Adapter<NewItemAdapter.NewItemHolder> {

    Context context;
    /**
     * The caller's list is stored by reference, so edits the caller makes to it appear on the next
     * bind.
     */
    ArrayList<CustomExercise> items;
    ItemClickListener itemClickListener;
    ItemLoveListener loveListener;
    ItemDeleteListener deleteListener;
    /**
     * Used only to fill the ad template in the rows chosen in onBindViewHolder.
     */
    AdHelper adManager;

    public NewItemAdapter(Context context,
                          ArrayList<CustomExercise> items,
                          ItemClickListener itemClickListener,
                          ItemDeleteListener itemDeleteListener,
                          ItemLoveListener itemLoveListener,
                          AdHelper adManager){
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.deleteListener = itemDeleteListener;
        this.loveListener = itemLoveListener;
        this.adManager = adManager;
    }

    @Override
    public int getItemCount() {
        // There is one row per exercise, and ads live inside exercise rows rather than adding
        // entries, so an empty list shows nothing at all.
        return items.size();
    }

    /**
     * Holds the row's child views so each bind can reuse them without searching the layout again.
     */
    public class NewItemHolder extends RecyclerView.ViewHolder {

        TextView dateView, nameView;
        ImageView loveButton, deleteButton, loveIcon;
        TemplateView adView;

        public NewItemHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.item_new_date);
            nameView = itemView.findViewById(R.id.item_new_name);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            loveButton = itemView.findViewById(R.id.btn_love);
            loveIcon = itemView.findViewById(R.id.img_love);
            adView = itemView.findViewById(R.id.my_template);

        }
    }

    @Override
    public NewItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; RecyclerView attaches the row itself,
        // so attachToRoot stays false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creat_listnew, parent, false);
        return new NewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewItemHolder holder, int position) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // A keyLove of exactly 1 shows the icon and the filled button, and any other value, such
        // as 0, shows neither. Both branches set their views because a recycled holder keeps
        // whatever the previous item set.
        if (items.get(position).getKeyLove() == 1) {
            holder.loveIcon.setVisibility(View.VISIBLE);
            holder.loveButton.setImageResource(R.drawable.ratelove);
        } else {
            holder.loveIcon.setVisibility(View.GONE);
            holder.loveButton.setImageResource(R.drawable.rate_null);
        }

        holder.nameView.setText(items.get(position).getName());
        holder.dateView.setText(items.get(position).getDate());

        // Only the rows at positions 1, 4 and 8 load a native ad. With 10 items, the second, fifth
        // and ninth rows carry ads, and with fewer than 2 items no row does.
        if(position == 1 || position == 4 || position == 8) {
            adManager.loadNativeAd(holder.adView);
        } else {
            holder.adView.setVisibility(View.GONE);
        }
        // Each handler captures the position given at bind time and reads the item from the list
        // only when it is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(items.get(position).getId(), position, items.get(position).getRepeat(),items.get(position).getName());
            }
        });

        holder.loveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This sends the item's current keyLove, not a toggled value, so the listener
                // decides the new state and must update the list before the icon can change.
                loveListener.onLoveClick(items.get(position).getId(),
                        items.get(position).getName(),
                        items.get(position).getKeyLove(),
                        items.get(position).getRepeat(),
                        items.get(position).getDate(), position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is not removed here; the listener receives its id and row position and
                // handles removal.
                deleteListener.onDeleteClick(items.get(position).getId(), position);
            }
        });
    }

    public interface ItemClickListener {
        /**
         * Receives the exercise id, its row position, its repeat count and its name.
         */
        public void onItemClick(int id, int position, int repeat, String name);
    }

    public interface ItemLoveListener {
        /**
         * Receives every stored field of the item along with its row position.
         */
        public void onLoveClick(int id, String name, int keyLove, int repeat, String date, int position);
    }

    public interface ItemDeleteListener {
        public void onDeleteClick(int id, int position);
    }
}
