/*
 * Lists weight records, one row each, showing weight, week and day-month. Each row also shows the
 * absolute change to the next record. Tapping a row passes its record to a listener registered
 * through setOnItemClickListener. setItems swaps in a new list and redraws.
 */
package com.teldania.heightstretching.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.f.WeightRecord;

import java.util.ArrayList;

public class WeightChartAdapter extends RecyclerView.Adapter<WeightChartAdapter.WeightViewHolder> {
    private Context context;
    private ArrayList<WeightRecord> items;
    private WeightChartAdapter.OnItemClickListener listener;

    public WeightChartAdapter(ArrayList<WeightRecord> items, Context context) {
        this.items = items;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems provides
        // data.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(WeightViewHolder holder, int position) {
        holder.weightText.setText(items.get(position).getWeight());
        holder.weekText.setText(items.get(position).getWeek());
        holder.dayMonthText.setText(items.get(position).getDayMonth());
        // The last record has no next one to compare with, so a dash is shown.
        if (position == items.size() - 1){
            holder.changeText.setText("-");
        } else if (items.size() > 1 && position < items.size() -1 ) {
            // The weights are strings parsed with Double.valueOf, so a non-numeric value throws
            // NumberFormatException. The format uses the default locale. Example: 60.50 and 59.25
            // give "1.25".
            holder.changeText.setText(String.format("%.2f", Math.abs(Double.valueOf(items.get(position + 1).getWeight()) - Double.valueOf(items.get(position).getWeight()))));
        }

    }

    @Override
    public WeightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chart_weight_mom,parent,false);
        return new WeightViewHolder(view);
    }

    /**
     * Replaces the whole list and redraws every row. There is no per-item diffing.
     */
    public void setItems(ArrayList<WeightRecord> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public class WeightViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout container;
        private TextView changeText,dayMonthText,weekText,weightText;
        public WeightViewHolder(View itemView) {
            super(itemView);
            changeText = itemView.findViewById(R.id.txt_item_change);
            dayMonthText = itemView.findViewById(R.id.txt_item_day_month);
            weekText = itemView.findViewById(R.id.txt_item_week);
            weightText = itemView.findViewById(R.id.txt_item_weight);
            container = itemView.findViewById(R.id.ll_item_chart_weight);
            // The click target is the inner container, not itemView, and the record is looked up
            // by its current adapter position when tapped.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setOnItemClickListener must have been called before a tap, otherwise
                    // listener is null here.
                    listener.onItemClick(items.get(getAdapterPosition()));
                }
            });
        }
    }

    public void setOnItemClickListener(WeightChartAdapter.OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(WeightRecord item);
    }

}
