// Stand-in for MPAndroidChart (not served).
package com.github.mikephil.charting.data;

public class Entry {
    /**
     * Final here; MPAndroidChart's Entry also has setX and setY.
     */
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return this.x; }

    public float getY() { return this.y; }
}
