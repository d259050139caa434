/*
 * The previous default handler is read when the object is built, so whichever handler was the
 * default at that moment receives the exception after this one has logged it.
 */
package spt.w0pw0p.vpnmod;

import android.app.Activity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

// Writes an uncaught exception to files/crash.log, then hands it on to the previous default handler.
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public ExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            // Opened in append mode, so traces from several crashes pile up in one file.
            PrintWriter out = new PrintWriter(new FileWriter(new File(this.activity.getFilesDir(), "crash.log"), true));
            error.printStackTrace(out);
            out.close();
        } catch (IOException e) {
            // A failed write is logged, but the exception is still handed on below.
            android.util.Log.e("ExceptionHandler", e.toString());
        }
        if (this.previous != null) {
            this.previous.uncaughtException(thread, error);
        }
    }
}
