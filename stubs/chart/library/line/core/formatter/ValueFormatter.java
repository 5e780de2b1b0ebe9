// Stand-in for the outside line-chart library, written for this project (only what the app uses).
package chart.library.line.core.formatter;

/**
 * Turns a chart value into the text shown for it.
 */
public interface ValueFormatter {

    String format(double value);
}
