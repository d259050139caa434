package spt.w0pw0p.vpnmod.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

// Plots the kilobytes received and sent each second while started.
public class GraphHelper {
    private static final GraphHelper helper = new GraphHelper();
    private final Runnable tick = new TrafficTick();
    private Context context;
    private int color;
    private int theme;
    private LineChart chart;
    private Handler handler;
    private long lastRx;
    private long lastTx;
    private int seconds;

    public static GraphHelper getHelper() {
        return helper;
    }

    public GraphHelper with(Context context) {
        this.context = context;
        return this;
    }

    public GraphHelper color(int color) {
        this.color = color;
        return this;
    }

    public GraphHelper chart(LineChart chart) {
        this.chart = chart;
        return this;
    }

    public GraphHelper theme(int theme) {
        this.theme = theme;
        return this;
    }

    public void start() {
        this.stop();
        LineDataSet received = new LineDataSet(new ArrayList<Entry>(), "Download KB/s");
        received.setColor(this.color);
        LineDataSet sent = new LineDataSet(new ArrayList<Entry>(), "Upload KB/s");
        sent.setColor(this.theme == 1 ? Color.WHITE : Color.DKGRAY);
        this.chart.setData(new LineData(received, sent));
        this.lastRx = TrafficStats.getTotalRxBytes();
        this.lastTx = TrafficStats.getTotalTxBytes();
        this.seconds = 0;
        this.handler = new Handler(this.context.getMainLooper());
        this.handler.postDelayed(this.tick, 1000);
    }

    public void stop() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.tick);
            this.handler = null;
        }
    }

    class TrafficTick implements Runnable {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            seconds++;
            chart.getData().addEntry(new Entry(seconds, (rx - lastRx) / 1024f), 0);
            chart.getData().addEntry(new Entry(seconds, (tx - lastTx) / 1024f), 1);
            lastRx = rx;
            lastTx = tx;
            chart.notifyDataSetChanged();
            chart.invalidate();
            handler.postDelayed(this, 1000);
        }
    }
}
