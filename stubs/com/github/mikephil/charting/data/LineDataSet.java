// Stand-in for MPAndroidChart (not served).
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;
    private final String label;
    private int color = 0xFF3F51B5;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return this.color; }

    /**
     * Only appends; MPAndroidChart's addEntry also updates the set's min and max.
     */
    public void addEntry(Entry e) { this.values.add(e); }

    public int getEntryCount() { return this.values.size(); }

    public List<Entry> getValues() { return this.values; }

    public String getLabel() { return this.label; }
}
