/*
 * Binds food items to rows, each showing an image from the app's assets, the food's name and a
 * remove button that appears only in one mode. Each bind opens the item's asset, decodes it,
 * scales the bitmap down to a third of its width and height, and passes the result to Glide. A row
 * click forwards the item's fields, together with the adapter's mode, to the click listener, and a
 * remove click forwards the position and the mode. The list is shared with the caller, and refresh
 * redraws the rows after the caller has changed it.
 */
package com.teldania.heightstretching.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldania.heightstretching.R;
import com.teldania.heightstretching.f.FoodItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows food items as scaled images with a name label; the viewType given to the constructor
 * sets the mode for the whole list.
 */
public class NutritionAdapter extends RecyclerView.Adapter<NutritionAdapter.NutritionHolder> {

    ArrayList<FoodItem> items;
    Context context;
    /**
     * This value is fixed for the adapter, passed back to both listeners and compared with 6 to
     * decide whether the remove button shows. It is separate from the RecyclerView view type,
     * which onCreateViewHolder ignores.
     */
    int viewType;
    NutritionClickListener clickListener;
    NutritionRemoveListener removeListener;

    public NutritionAdapter(ArrayList<FoodItem> items,
                            Context context,
                            int viewType,
                            NutritionClickListener clickListener,
                            NutritionRemoveListener removeListener) {
        this.items = items;
        this.context = context;
        this.viewType = viewType;
        this.clickListener = clickListener;
        this.removeListener = removeListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NutritionHolder extends RecyclerView.ViewHolder {
        ImageView imageView, removeButton;
        TextView nameView;
        public NutritionHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_nutrition);
            removeButton = itemView.findViewById(R.id.btn_remove);
            nameView = itemView.findViewById(R.id.txt_nutrition);

        }
    }

    @Override
    public NutritionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context instead of the parent's, and leaves attaching the row
        // to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_nutrition, parent, false);
        return new NutritionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NutritionHolder holder, int position) {
        // The stream starts as null so the close step below can tell whether the open succeeded.
        InputStream inputstream = null;
        try {
            // Images are read from assets at "food/<link>.webp", so each link must match
            // a file there without its extension.
            inputstream = context.getAssets().open("food/" + items.get(position).getLink() + ".webp");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The whole image is decoded into a Drawable before the stream is closed.
        Drawable d = Drawable.createFromStream(inputstream, null);
        try {
            // Closing after decoding releases the asset; the null check covers an open that threw.
            if (inputstream != null) inputstream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Integer division applies, so a 600x450 image becomes 200x150, and filtering is enabled
        // so the reduced image is smoothed.
        Drawable scaledDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(b, b.getWidth() / 3, b.getHeight() / 3, true));

        // Glide receives the already scaled drawable, so it does no asset reading of its own.
        Glide.with(context).load(scaledDrawable).into(holder.imageView);
        // The label shows the food's name.
        holder.nameView.setText(items.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes both the row position and the food's own stored position (foodPosition),
                // which are separate values, along with the mode and the food's fields.
                clickListener.onItemClick(position, viewType, items.get(position).getName(),items.get(position).getNote(), items.get(position).getType(), items.get(position).getTypeP(), items.get(position).getLink(), items.get(position).getPosition());
            }
        });

        // Only mode 6 shows the remove button. Both branches set visibility because a recycled row
        // keeps its previous state.
        if (viewType == 6) {
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }

        // The handler is attached in every mode, but a GONE button receives no clicks, so removal
        // is only reachable in mode 6.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeListener.onRemoveClick(position, viewType);
            }
        });
    }

    public void refresh() {
        // Rebinds every row. Because the adapter holds the caller's list, this is how edits to
        // that list reach the screen.
        notifyDataSetChanged();
    }

    public interface NutritionClickListener {
        /**
         * Receives the row position, the adapter mode and every field of the food, including its
         * own stored position.
         */
        void onItemClick(int position, int viewType, String name, String note, int type, int typeP, String link, int foodPosition);
    }

    public interface NutritionRemoveListener {
        void onRemoveClick(int position, int viewType);
    }
}
