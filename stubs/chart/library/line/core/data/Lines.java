// Stand-in for the outside line-chart library, written for this project (only what the app uses).
package chart.library.line.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines a chart draws, in the order they were added.
 */
public class Lines {

    private final List<Line> lines = new ArrayList<>();

    public void addLine(Line line) {
        lines.add(line);
    }

    public List<Line> getLines() {
        return lines;
    }
}
