package com.teldania.heightstretching.adapter.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.f.ItemGroup;

/**
 * Fills one item_history row from an ItemGroup: the date (its title) in txt_history_date and the
 * finished day numbers (its items) as "Day 1, Day 29" in txt_history_days. The root view and the
 * context that MainActivity passes are not needed for that and are not kept.
 */
public class HistoryItemHelper {

    public HistoryItemHelper(View root, Context context) {
    }

    public void bind(View row, ItemGroup group) {
        TextView dateText = row.findViewById(R.id.txt_history_date);
        TextView daysText = row.findViewById(R.id.txt_history_days);
        dateText.setText(group.getTitle());
        // The separator goes only between entries. Items "1" and "29" give "Day 1, Day 29", and a
        // group with no items gives empty text.
        StringBuilder days = new StringBuilder();
        for (String day : group.getItems()) {
            if (days.length() > 0) {
                days.append(", ");
            }
            days.append("Day ").append(day);
        }
        daysText.setText(days);
    }
}
