/*
 * Lists titled entries, each row showing a thumbnail, the entry's title and an ad template that
 * only some rows fill. The entry list and the thumbnail list are read at the same position, so
 * each entry relies on the thumbnail at the same index. A row click reports the position, the
 * subtitle, the title and the id of that entry to the day listener. The adapter never changes or
 * refreshes the lists itself.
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

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.teldania.heightstretching.R;
import com.teldania.heightstretching.f.DrawableWrapper;
import com.teldania.heightstretching.f.TitledEntry;
import com.teldania.heightstretching.ads.AdHelper;

import java.util.ArrayList;
import java.util.Random;

public class OptionDayAdapter
        extends RecyclerView.Adapter<OptionDayAdapter.OptionDayHolder> {

    Context context;
    ArrayList<TitledEntry> items;
    /**
     * A parallel list in which thumbnail i belongs to entry i. getItemCount counts entries only,
     * so this list needs at least as many elements.
     */
    ArrayList<DrawableWrapper> thumbnails;
    OptionDayClickListener dayListener;
    AdHelper adManager;

    public OptionDayAdapter(ArrayList<TitledEntry> simpleItems,
                            ArrayList<DrawableWrapper> thumbnails,
                            Context context,
                            OptionDayClickListener dayListener,
                            AdHelper adManager) {
        this.items = simpleItems;
        this.context = context;
        this.thumbnails = thumbnails;
        this.dayListener = dayListener;
        this.adManager = adManager;
        new Random();
        int min = 0, max = simpleItems.size();

        int id_workout = max + min > 0 ? new Random().nextInt(max + min) : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OptionDayHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameView, totalView;
        TemplateView adView;
        public OptionDayHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_img);
            totalView = itemView.findViewById(R.id.item_total);
            nameView = itemView.findViewById(R.id.item_name);
            adView = itemView.findViewById(R.id.my_template);
        }
    }

    @Override
    public OptionDayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_optionday, parent, false);
        return new OptionDayHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionDayHolder holder, int position) {
        getItemViewType(position);
        // Glide loads the drawable held by the wrapper at the same index as the entry.
        Glide.with(context).load(thumbnails.get(position).getIcon()).into(holder.imageView);
        // The count text is "x" followed by the entry id, so an id of 12 gives "x12".
        holder.totalView.setText("x" + (items.get(position).getId()));
        holder.nameView.setText(items.get(position).getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row position goes in the position parameter and the entry id goes in the
                // repeat parameter; the subtitle is passed as path.
                dayListener.onDayClick(position,items.get(position).getSubtitle(),items.get(position).getTitle(), items.get(position).getId());
            }
        });

        // The count view is hidden for every row, whatever text was set above.
        holder.totalView.setVisibility(View.GONE);

        // Only rows 1, 4, 8 and 14 load a native ad. With 20 entries, that is the second, fifth,
        // ninth and fifteenth rows, and with fewer than 2 entries no row has an ad.
        if(position == 1 || position == 4 || position == 8 || position == 14) {
            adManager.loadNativeAd(holder.adView);
        } else {
            holder.adView.setVisibility(View.GONE);
        }

    }

    public interface OptionDayClickListener {
        /**
         * Receives the row position, the entry's subtitle as path, its title and its id as repeat.
         */
        void onDayClick(int position, String path, String title, int repeat);
    }
}
