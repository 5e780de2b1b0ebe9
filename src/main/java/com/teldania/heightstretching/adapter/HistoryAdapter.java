/*
 * Shows one dated row per Nutrition entry, and nests a horizontal food list inside each row. The
 * food list comes from splitting the entry's link and name strings on ";", and both lists are
 * handed to a new FoodHistoryAdapter.
 */
package com.teldania.heightstretching.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.f.Nutrition;

import java.util.ArrayList;
import java.util.Arrays;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.NutritionViewHolder> {
    Context context;
    ArrayList<Nutrition> items;

    public HistoryAdapter(ArrayList<Nutrition> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.NutritionViewHolder holder, int position) {
        holder.dateText.setText(items.get(position).getDate());
        ArrayList<String> paths = new ArrayList<>();
        // Splits the stored paths on semicolons. Example: "rice;egg" becomes ["rice", "egg"].
        // Names must split into at least as many parts for the nested rows to bind.
        paths = new ArrayList<String>(Arrays.asList(items.get(position).getLink().split(";")));
        ArrayList<String> names = new ArrayList<>();
        names = new ArrayList<String>(Arrays.asList(items.get(position).getName().split(";")));
        // A new nested adapter is built on every bind, so a recycled row never keeps the foods of
        // the entry it showed before.
        FoodHistoryAdapter adapter = new FoodHistoryAdapter(context, items, position, items.get(position).getLink(), paths, names);
        holder.historyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public HistoryAdapter.NutritionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_nutrition, parent, false);
        return new NutritionViewHolder(view);
    }

    public class NutritionViewHolder extends RecyclerView.ViewHolder {
        RecyclerView historyList;
        TextView dateText;

        public NutritionViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txt_date_histotry);
            historyList = itemView.findViewById(R.id.recyclerview_history);
            // The layout manager is set once per holder, not per bind. The nested list scrolls
            // sideways.
            historyList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        }
    }
}
