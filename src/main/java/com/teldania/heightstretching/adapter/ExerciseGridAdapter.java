/*
 * Shows one grid cell per entry of days and marks which ones are done and which one is current,
 * for one of three modes that each own a slice of the overall day count. Binding reads a done flag
 * per cell from ProgressTracker, using a mode-specific prefix plus the adapter position and
 * adapterType. It then overrides the style of the current cell, so the current cell never shows
 * the done image. Clicks hand the adapter position and mode back to the caller.
 */
package com.teldania.heightstretching.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.helper.ProgressTracker;

import java.util.ArrayList;

/**
 * Grid of day cells for one of three modes. Mode 1 compares currentDay directly. Modes 2 and 3
 * first subtract 28 and 56.
 */
public class ExerciseGridAdapter extends RecyclerView.Adapter<ExerciseGridAdapter.DayViewHolder> {

    /**
     * Receives every cell click. It must be non-null, because the click handler calls it directly.
     */
    OnItemClickListener listener;
    ArrayList<Integer> days;
    Context context;
    /**
     * The overall progress day, taken from the constructor's position argument. Mode 1 compares it
     * to adapter positions as is, and modes 2 and 3 compare it after shifting it into their own
     * range.
     */
    int currentDay;
    int mode;
    /**
     * Appended to each done key, so that grids sharing a prefix and position still read separate
     * flags.
     */
    int adapterType;

    /**
     * The title argument is accepted but never stored or used.
     */
    public ExerciseGridAdapter(ArrayList<Integer> days, Context context, int mode, OnItemClickListener listener,String title,int position, int adapterType ) {
        this.days = days;
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.currentDay = position;
        this.adapterType = adapterType;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public void onBindViewHolder(final DayViewHolder holder, final int position) {
        // The shown label is the stored day value plus one. For example, a stored 0 displays as
        // "1".
        int realDayPosition = days.get(position)+1;
        holder.dayText.setText("" + realDayPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the adapter position, not the day value from days, together with the
                // mode. The caller must map it back if it needs the day.
                listener.onItemClick(position,mode);
            }
        });
        if (mode == 1) {
            // The done flag is looked up by prefix, adapter position and adapterType joined as text.
            // Example: position 3, adapterType 1 gives "duongnk31".
            if (ProgressTracker.getInstance(context).isDayDone("duongnk"+position+adapterType)) {
                holder.doneImage.setVisibility(View.VISIBLE);
                holder.iconGroup.setBackgroundResource(R.drawable.dr_done_oval);
                holder.dayText.setTextColor(Color.WHITE);
            } else {
                holder.doneImage.setVisibility(View.GONE);
                holder.iconGroup.setBackgroundResource(R.drawable.dr_oval);
                holder.dayText.setTextColor(Color.parseColor("#333333"));
            }
            // This check runs after the done check, so the current cell always ends with the
            // in-progress style, even when its done flag is set.
            if (position == currentDay) {
                holder.doneImage.setVisibility(View.GONE);
                holder.iconGroup.setBackgroundResource(R.drawable.dr_process);
                holder.dayText.setTextColor(holder.dayText.getResources().getColor(R.color.color_Appv2));
            }
        }

        // Mode 2 changes no styling until currentDay reaches 28. Below that, none of the
        // background, text colour or done image is set here.
        if (mode == 2 && currentDay > 27){
            // Shifts the overall day into this grid's positions. Example: currentDay 30 gives
            // currentPosition 2, so the third cell is marked current.
            int currentPosition = currentDay -28;
            // Same lookup as mode 1, but with its own prefix, so the flags for the two modes never
            // collide at equal positions.
            if (ProgressTracker.getInstance(context).isDayDone("lethanh"+position+adapterType)){
                holder.doneImage.setVisibility(View.VISIBLE);
                holder.iconGroup.setBackgroundResource(R.drawable.dr_done_oval);
                holder.dayText.setTextColor(Color.WHITE);
            } else {
                holder.doneImage.setVisibility(View.GONE);
                holder.iconGroup.setBackgroundResource(R.drawable.dr_oval);
                holder.dayText.setTextColor(Color.parseColor("#333333"));
            }
            if (position == currentPosition){
                holder.doneImage.setVisibility(View.GONE);
                holder.iconGroup.setBackgroundResource(R.drawable.dr_process);
                holder.dayText.setTextColor(holder.dayText.getResources().getColor(R.color.color_Appv2));
            }
        }

        // Mode 3 is styled only once currentDay reaches 56. Example: currentDay 60 marks position
        // 4.
        if (mode == 3 && currentDay > 55){
            // Example: currentDay 56 gives currentPosition 0, the first cell of this grid.
            int currentPosition = currentDay -56;
            // Mode 3 keeps its done flags under a separate prefix, built from position and
            // adapterType in the same way as the other modes.
            if (ProgressTracker.getInstance(context).isDayDone("2019"+position+adapterType)){
                holder.doneImage.setVisibility(View.VISIBLE);
                holder.iconGroup.setBackgroundResource(R.drawable.dr_done_oval);
                holder.dayText.setTextColor(Color.WHITE);
            } else {
                holder.doneImage.setVisibility(View.GONE);
                holder.iconGroup.setBackgroundResource(R.drawable.dr_oval);
                holder.dayText.setTextColor(Color.parseColor("#333333"));
            }
            if (position == currentPosition){
                holder.doneImage.setVisibility(View.GONE);
                holder.iconGroup.setBackgroundResource(R.drawable.dr_process);
                holder.dayText.setTextColor(holder.dayText.getResources().getColor(R.color.color_Appv2));
            }
        }

    }

    @Override
    public ExerciseGridAdapter.DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the cell with parent set but attachToRoot false, so RecyclerView can attach the
        // view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_day, parent, false);

        return new DayViewHolder(view);
    }

    /**
     * Holds the three views that binding restyles, so findViewById runs once per cell view instead
     * of once per bind.
     */
    public class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;
        RelativeLayout iconGroup;
        ImageView doneImage;
        public DayViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.item_txt);
            iconGroup = itemView.findViewById(R.id.icon_group);
            doneImage = itemView.findViewById(R.id.img_done_time);
        }
    }

    /**
     * Implemented by the owner of the grid. It receives the adapter position and the mode of the
     * grid that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int mode);
    }
}
