// Stand-in for the AIDE IDE log hook (not served).
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String debugPackage) {
        android.util.Log.d("ADRT", "onContext " + debugPackage);
    }
}
