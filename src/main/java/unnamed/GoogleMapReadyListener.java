/*
 * Stores the ready map on its provider, then asks the host, if there is one, to restore the saved
 * map state, so the restore runs only once the setters have a map to act on.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class GoogleMapReadyListener implements OnMapReadyCallback {
    final GoogleMapProvider provider;

    GoogleMapReadyListener(final GoogleMapProvider provider) {
        this.provider = provider;
    }

    @Override // com.google.android.gms.maps.OnMapReadyCallback
    public final void onMapReady(final GoogleMap map) {
        this.provider.map = map;
        if (this.provider.host != null) {
            this.provider.host.restoreMapState();
        }
    }
}
