/*
 * Hands the created MapView to the osmdroid provider, then asks the host, if there is one, to
 * restore the saved map state.
 */
package unnamed;

import org.osmdroid.views.MapView;

final class OsmMapReadyListener implements OsmMapFragment.MapViewCallback {
    final OsmMapProvider provider;

    OsmMapReadyListener(final OsmMapProvider provider) {
        this.provider = provider;
    }

    @Override // unnamed.OsmMapFragment.MapViewCallback
    public final void onMapViewReady(final MapView mapView) {
        this.provider.mapView = mapView;
        if (this.provider.host != null) {
            this.provider.host.restoreMapState();
        }
    }
}
