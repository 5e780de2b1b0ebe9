/*
 * Lists the foods of one history entry as image-plus-label rows. Images are loaded from bundled
 * assets, keyed by a list of food codes, and the labels come from a second list in the same order.
 * Each bind decodes the code images, scales them down, stores them in drawables, and then loads
 * the one for its position with Glide.
 */
package com.teldania.heightstretching.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldania.heightstretching.R;
import com.teldania.heightstretching.f.Nutrition;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FoodHistoryAdapter extends RecyclerView.Adapter<FoodHistoryAdapter.FoodHistoryViewHolder> {
    Context context;
    /**
     * Food codes are used to build asset paths. The list length sets the row count, and labels
     * must have at least as many entries, or labels.get throws.
     */
    ArrayList<String> foodCodes;
    ArrayList<String> labels;
    ArrayList<Drawable> drawables = new ArrayList<>();

    /**
     * Only context, paths and names are kept. The items, position and link arguments have no
     * effect on this adapter.
     */
    public FoodHistoryAdapter(Context context, ArrayList<Nutrition> items, int position, String link, ArrayList<String> paths, ArrayList<String> names) {
        this.context = context;
        foodCodes = paths;
        labels = names;
    }

    @Override
    public int getItemCount() {
        return foodCodes.size();
    }

    @Override
    public void onBindViewHolder(FoodHistoryViewHolder holder, int position) {
        // Each bind decodes every code and appends it to drawables. The first pass adds exactly
        // one entry per code, in code order, so drawables.get(position) refers to this row's code.
        for (int i = 0; i < foodCodes.size(); i++) {
            InputStream ims;
            try {
                ims = context.getAssets().open("food/" + foodCodes.get(i) + ".webp");
            } catch (IOException ex) {
                ex.printStackTrace();
                ims = null;
            }
            if (ims == null) {
                // No image for this code: the row keeps its place and shows only its label.
                drawables.add(null);
                continue;
            }
            // Assumes the asset decodes to a BitmapDrawable. Any other drawable type fails the
            // cast with a ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) Drawable.createFromStream(ims, null)).getBitmap();
            try {
                ims.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Scales each side to a third, with integer division. Example: a 300 x 301 image
            // becomes 100 x 100.
            drawables.add(new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, true)));
        }
        // Glide loads the drawable from the list, which may be the null entry added for a missing
        // asset.
        Glide.with(context).load(drawables.get(position)).into(holder.image);
        holder.nameText.setText(labels.get(position));
    }

    @Override
    public FoodHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_list, parent, false);
        return new FoodHistoryViewHolder(view);
    }

    public class FoodHistoryViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView nameText;

        public FoodHistoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_nutrition_history);
            nameText = itemView.findViewById(R.id.txt_nutrition_history);
        }
    }
}
