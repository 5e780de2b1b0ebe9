// Stand-in for the outside line-chart library, written for this project (only what the app uses).
package chart.library.line.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the chart: its points, colour, name and whether (and how wide) its legend is drawn.
 */
public class Line {

    private List<Entry> entries = new ArrayList<>();
    private boolean drawLegend;
    private int legendWidth;
    private int lineColor;
    private String name;

    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    public boolean isDrawLegend() {
        return drawLegend;
    }

    public void setDrawLegend(boolean drawLegend) {
        this.drawLegend = drawLegend;
    }

    /** Width in px of the colour swatch in the legend. */
    public int getLegendWidth() {
        return legendWidth;
    }

    public void setLegendWidth(int legendWidth) {
        this.legendWidth = legendWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
