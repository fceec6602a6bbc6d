// Stand-in for the analytics reporting library: logs each event.
package events.report.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
    public static void logEvent(Context context, String name) {
        Log.i("Analytics", name);
    }
}
