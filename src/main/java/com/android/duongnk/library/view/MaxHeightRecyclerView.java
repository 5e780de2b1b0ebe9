/*
 * Caps a RecyclerView's measured height at android:maxHeight by rewriting the height spec before
 * the normal measure pass runs. The cap is read once, when the view is inflated, and a cap of 0
 * leaves measuring unchanged.
 */
package com.android.duongnk.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that grows with its content up to the layout's android:maxHeight, then scrolls.
 * Without a maxHeight it measures like a plain RecyclerView.
 */
public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * Pixel cap. It stays 0, meaning no cap, when the attribute is absent or the view is built in
     * code with the one-argument constructor.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readMaxHeight(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readMaxHeight(context, attrs);
    }

    private void readMaxHeight(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        maxHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightSpec);
            int size = MeasureSpec.getSize(heightSpec);
            // With maxHeight 300, AT_MOST 800 becomes AT_MOST 300 and EXACTLY 800 becomes EXACTLY
            // 300. UNSPECIFIED becomes AT_MOST 300, and AT_MOST 200 passes through unchanged.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                        mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
