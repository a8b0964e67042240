/*
 * Stand-in for the analytics SDK's tracker, which can't be had here. It sends nothing over the
 * network: each event is kept in a list and written to the log.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    /** Set by AppInit.init. */
    Context context;
    /** Every event sent, oldest first. */
    final List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public final synchronized void send(final Map<String, Object> event) {
        sent.add(event);
        Log.i("AnalyticsTracker", "event " + event);
    }
}
