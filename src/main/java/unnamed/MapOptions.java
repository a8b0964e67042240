/*
 * Serializable map control flags passed in fragment arguments, all off by default.
 */
package unnamed;

import java.io.Serializable;

public final class MapOptions implements Serializable {
    public boolean zoomControls = false;
    public boolean multiTouchControls = false;
    public boolean showCompass = false;
}
