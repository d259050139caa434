// Stand-in for MPAndroidChart (not served): sets as polylines, labels top-left.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final Paint paint = new Paint();
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        this.invalidate();
    }

    public LineData getData() { return this.data; }

    public void notifyDataSetChanged() { this.invalidate(); }

    /**
     * Draws only bare polylines scaled to the view, from y 0 up to the largest y, with each set's
     * label at top-left; MPAndroidChart also draws axes, a grid and a legend.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int n = this.data == null || this.data.getEntryCount() == 0 ? 0 : this.data.getDataSetCount();
        float x0 = Float.MAX_VALUE, x1 = -x0, y1 = 0, h = this.getHeight();
        for (int i = 0; i < n; i++) {
            for (Entry e : this.data.getDataSetByIndex(i).getValues()) {
                x0 = Math.min(x0, e.getX());
                x1 = Math.max(x1, e.getX());
                y1 = Math.max(y1, e.getY());
            }
        }
        float sx = this.getWidth() / Math.max(x1 - x0, 1e-6f), sy = h / Math.max(y1, 1e-6f);
        for (int i = 0; i < n; i++) {
            LineDataSet set = this.data.getDataSetByIndex(i);
            this.paint.setColor(set.getColor());
            Entry a = null;
            for (Entry e : set.getValues()) {
                if (a != null) {
                    canvas.drawLine((a.getX() - x0) * sx, h - a.getY() * sy,
                            (e.getX() - x0) * sx, h - e.getY() * sy, this.paint);
                }
                a = e;
            }
            canvas.drawText("" + set.getLabel(), 8, 20 * (i + 1), this.paint);
        }
    }
}
