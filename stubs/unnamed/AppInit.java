/*
 * Stand-in for the analytics SDK's start-up call, which can't be had here: it hands the
 * application context to the stand-in tracker.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class AppInit {
    public static void init(final Context context, final InitConfig config, final InitCallback callback) {
        AnalyticsTracker.getInstance().context = context.getApplicationContext();
        Log.i("AppInit", "analytics stand-in started");
    }
}
