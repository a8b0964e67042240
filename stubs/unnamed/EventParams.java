/*
 * Stand-in for the analytics SDK's event parameters, which can't be had here, with the checker
 * that vets a key or value before it is put.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class EventParams {
    public static final class Checker {
        /** True for null or empty text; what names the checked part for the log. */
        public final boolean isMissing(final Object value, final String what) {
            final boolean missing = value == null || value.toString().length() == 0;
            if (missing) {
                android.util.Log.w("EventParams", "missing " + what);
            }
            return missing;
        }

        public final String normalizeKey(final String key) {
            return key.trim().toLowerCase(Locale.US);
        }
    }

    public final Checker checker = new Checker();
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public final void put(final String key, final Object value) {
        values.put(key, value);
    }
}
