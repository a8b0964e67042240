/*
 * Common base for the map backends: a fragment factory, access to centre, zoom and map type, and a
 * host that the ready listeners ask to restore state.
 */
package unnamed;

import android.app.Fragment;
import org.osmdroid.api.IGeoPoint;

public abstract class MapProvider {
    protected MapHost host;

    public abstract Fragment createFragment(MapOptions mapOptions);

    public abstract IGeoPoint getCenter();

    public abstract void setCenter(IGeoPoint center);

    public abstract void setZoom(int zoomLevel);

    public abstract int getZoom();

    public abstract void setMapType(int mapType);

    public MapProvider( final MapHost host )
    {
        this.host = host;
    }
}
