// Stand-in for MPAndroidChart (not served).
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet[] sets;

    public LineData(LineDataSet... dataSets) {
        this.sets = dataSets;
    }

    /**
     * An out-of-range index throws here, where MPAndroidChart returns null.
     */
    public LineDataSet getDataSetByIndex(int index) { return this.sets[index]; }

    public int getDataSetCount() { return this.sets.length; }

    public void addEntry(Entry e, int dataSetIndex) { this.sets[dataSetIndex].addEntry(e); }

    public int getEntryCount() {
        int n = 0;
        for (LineDataSet s : this.sets) {
            n += s.getEntryCount();
        }
        return n;
    }
}
