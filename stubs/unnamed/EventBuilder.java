/*
 * Stand-in for the analytics SDK's event builder, which can't be had here: builds an event from
 * its action and params.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventBuilder {
    public final EventParams params = new EventParams();

    public final Map<String, Object> build(final String action) {
        final Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("action", action);
        event.putAll(params.values);
        return event;
    }
}
