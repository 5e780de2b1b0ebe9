// Stand-in for the outside line-chart library, written for this project (only what the app uses).
package com.linheimx.app.library.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import chart.library.line.core.data.Entry;
import chart.library.line.core.data.Line;
import chart.library.line.core.data.Lines;
import chart.library.line.core.highlight.HighLight;
import chart.library.line.core.utils.DisplayUtils;

/**
 * View that draws its lines as polylines with dots, all scaled together to the view's bounds
 * (min..max of x and y over every entry), under a row of legends (colour swatch + name).
 */
public class LineChart extends View {

    private final HighLight highLight = new HighLight();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Lines lines = new Lines();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLight get_HighLight1() {
        return highLight;
    }

    public void setLines(Lines lines) {
        this.lines = lines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        boolean anyLegend = false;
        for (Line line : lines.getLines()) {
            anyLegend |= line.isDrawLegend();
            for (Entry e : line.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float pad = DisplayUtils.dpToPx(16f), textSize = DisplayUtils.dpToPx(12f), top = pad;
        paint.setTextSize(textSize);
        // Legend row along the top.
        if (anyLegend) {
            float x = pad, baseline = pad + textSize;
            for (Line line : lines.getLines()) {
                if (!line.isDrawLegend()) {
                    continue;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getLineColor());
                float swatchTop = baseline - textSize * 0.6f;
                canvas.drawRect(x, swatchTop, x + line.getLegendWidth(), swatchTop + textSize / 3f, paint);
                x += line.getLegendWidth() + textSize / 2f;
                String name = line.getName() == null ? "" : line.getName();
                paint.setColor(0xFF444444);
                canvas.drawText(name, x, baseline, paint);
                x += paint.measureText(name) + pad;
            }
            top = baseline + pad;
        }
        float left = pad, right = getWidth() - pad, bottom = getHeight() - pad;
        if (minX > maxX || right <= left || bottom <= top) {
            return; // no entries or no room
        }
        double spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
        float dot = DisplayUtils.dpToPx(3f);
        paint.setStrokeWidth(DisplayUtils.dpToPx(2f));
        for (Line line : lines.getLines()) {
            paint.setColor(line.getLineColor());
            Path path = new Path();
            boolean first = true;
            for (Entry e : line.getEntries()) {
                float px = (float) (left + (e.getX() - minX) / spanX * (right - left));
                float py = (float) (bottom - (e.getY() - minY) / spanY * (bottom - top));
                if (first) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                first = false;
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(px, py, dot, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }
}
