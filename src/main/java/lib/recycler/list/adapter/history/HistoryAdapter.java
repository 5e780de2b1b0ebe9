/*
 * Shows a list of ItemGroup rows in a RecyclerView. The adapter counts the rows and inflates them,
 * then hands each row view with its group to HistoryItemHelper.bind, which sets both texts.
 */
package lib.recycler.list.adapter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.adapter.history.HistoryItemHelper;
import com.teldania.heightstretching.f.ItemGroup;

import java.util.ArrayList;

/**
 * One row of the given layout per ItemGroup; the HistoryItemHelper fills each row.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.RowHolder> {
    /**
     * The list is held as given, not copied, so changes to the caller's list show once the adapter
     * is notified.
     */
    private final ArrayList<ItemGroup> items;
    private final LayoutInflater inflater;
    private final int layoutId;
    private final HistoryItemHelper helper;

    public HistoryAdapter(ArrayList<ItemGroup> items, Context context, int layoutId, HistoryItemHelper helper) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.helper = helper;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the layout's size params and leaves
        // attaching the row to RecyclerView.
        return new RowHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Both texts are set on every bind, so a recycled row keeps nothing from its previous
        // group.
        helper.bind(holder.itemView, items.get(position));
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }
    }
}
