/*
 * Plain holder for one chart entry's display name, which the adapter reads.
 */
package app.wallpaper;

public class ChartItem {
    public String name;

    public ChartItem(String name) {
        this.name = name;
    }
}
