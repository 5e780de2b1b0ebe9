// Stand-in for the outside line-chart library, written for this project (only what the app uses).
package chart.library.line.core.highlight;

import chart.library.line.core.formatter.ValueFormatter;

/**
 * Highlight settings of a chart: whether it is on and how its x and y values are shown. This
 * stand-in only keeps the settings; it draws no highlight.
 */
public class HighLight {

    private boolean enable;
    private ValueFormatter xFormatter;
    private ValueFormatter yFormatter;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setXFormatter(ValueFormatter xFormatter) {
        this.xFormatter = xFormatter;
    }

    public void setYFormatter(ValueFormatter yFormatter) {
        this.yFormatter = yFormatter;
    }
}
