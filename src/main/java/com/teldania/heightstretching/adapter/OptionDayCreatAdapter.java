/*
 * Shows a selectable list in which each row has a thumbnail, a name and a filled or empty oval
 * marking whether its item is enabled. A row tap flips that item's flag in the caller's list and
 * redraws the rows, so selection state lives only in the FlaggedItem objects. getSelectedPositions
 * later reads those flags back as 1-based numbers. Some rows also carry a native ad template.
 */
package com.teldania.heightstretching.adapter;

import android.content.Context;
import android.util.Log;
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
import com.teldania.heightstretching.f.FlaggedItem;
import com.teldania.heightstretching.ads.AdHelper;

import java.util.ArrayList;

public class OptionDayCreatAdapter
        extends RecyclerView.Adapter<OptionDayCreatAdapter.OptionDayCreatHolder> {

    Context context;
    ArrayList<FlaggedItem> items;
    /**
     * A parallel list in which thumbnail i belongs to item i. It must be at least as long as the
     * item list, which is what getItemCount counts.
     */
    ArrayList<DrawableWrapper> thumbnails;
    AdHelper adManager;

    public OptionDayCreatAdapter(ArrayList<FlaggedItem> items,
                                 Context context,
                                 ArrayList<DrawableWrapper> thumbnails,
                                 OptionDayCreatAdapter.SelectionListener selectionListener,
                                 AdHelper adManager){
        this.items = items;
        this.context = context;
        this.thumbnails = thumbnails;
        this.adManager = adManager;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OptionDayCreatHolder extends RecyclerView.ViewHolder {

        ImageView selectView, animView;
        TextView nameView;
        TemplateView adView;

        public OptionDayCreatHolder(@NonNull View itemView) {
            super(itemView);
            animView = itemView.findViewById(R.id.item_img_view_anim);
            selectView = itemView.findViewById(R.id.item_img_view_select);
            nameView = itemView.findViewById(R.id.item_name_view_select);
            adView = itemView.findViewById(R.id.my_template);
        }
    }

    @NonNull
    @Override
    public OptionDayCreatAdapter.OptionDayCreatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_optionday_creat, parent, false);
        return new OptionDayCreatAdapter.OptionDayCreatHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionDayCreatHolder holder, int position) {
        // Glide loads the thumbnail at the same index as the item.
        Glide.with(context).load(thumbnails.get(position).getIcon()).into(holder.animView);
        // The filled oval marks an enabled item and the plain oval a disabled one. Both branches
        // set the image because recycled rows keep their previous one.
        if (items.get(position).getEnabled()) {
            holder.selectView.setImageResource(R.drawable.oval2);
        } else {
            holder.selectView.setImageResource(R.drawable.oval);
        }
        holder.nameView.setText(items.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the shared item object itself, so the caller's list sees the
                // selection without any callback.
                if(!items.get(position).getEnabled()) {
                    items.get(position).setEnabled(true);
                } else {
                    items.get(position).setEnabled(false);
                }
                // Rebinds all the shown rows so the oval updates. The ad rows among them call
                // loadNativeAd again.
                notifyDataSetChanged();
            }

        });

        // Only rows 1, 4, 8 and 14 load a native ad, and every other row hides its template.
        if(position == 1 || position == 4 || position == 8 || position == 14) {
            adManager.loadNativeAd(holder.adView);
        } else {
            holder.adView.setVisibility(View.GONE);
        }
    }
    /**
     * Returns the 1-based numbers of the enabled items in list order. If items 0 and 2 are
     * enabled, the result is [1, 3], and with none enabled it is an empty list.
     */
    public ArrayList<Integer> getSelectedPositions() {

        ArrayList<Integer> arrayList = new ArrayList<>();

        for(int i=0; i<items.size(); i++) {
            if(items.get(i).getEnabled() == true) {
                // Adding 1 turns the zero-based index into the 1-based number the result uses.
                arrayList.add(i+1);
            }
        }
        for(int i=0; i<arrayList.size(); i++) {
            // Logs each chosen number at error level under the tag dev_log.
            Log.e("dev_log", "getArrayListSelect: " + arrayList.get(i));
        }
        return arrayList;

    }

    /**
     * Declares no methods, and the constructor accepts one without storing it.
     */
    public interface SelectionListener {

    }
}
