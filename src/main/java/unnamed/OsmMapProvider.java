package unnamed;

import android.app.Fragment;

/**
 * OsmMapView backend. mapView stays null until the fragment hands it over; until then getters
 * return defaults and setters do nothing.
 */
public final class OsmMapProvider extends MapProvider {
    OsmMapView mapView;

    public OsmMapProvider(final MapHost mapHost) {
        super(mapHost);
    }

    @Override // unnamed.MapProvider
    public final Fragment createFragment(final MapOptions mapOptions) {
        // Null options are allowed; the fragment then skips applying them.
        final OsmMapFragment fragment = OsmMapFragment.newInstance(mapOptions);
        final OsmMapFragment.MapViewCallback callback = new OsmMapReadyListener(this);
        // hand over the view now if it exists, otherwise once the fragment's activity is created
        if (fragment.mapView != null) {
            callback.onMapViewReady(fragment.mapView);
        } else {
            fragment.readyCallback = callback;
        }
        return fragment;
    }

    @Override // unnamed.MapProvider
    public final GeoPointLike getCenter() {
        if (this.mapView != null) {
            return GeoPoint.fromPoint(this.mapView.getMapCenter());
        }
        return GeoPoint.ORIGIN;
    }

    @Override // unnamed.MapProvider
    public final void setCenter(final GeoPointLike point) {
        if (this.mapView != null) {
            this.mapView.getController().setCenter(point);
        }
    }

    @Override // unnamed.MapProvider
    public final void setZoom(final int zoomLevel) {
        if (this.mapView != null) {
            this.mapView.getController().setZoom(zoomLevel);
        }
    }

    @Override // unnamed.MapProvider
    public final int getZoom() {
        if (this.mapView != null) {
            return this.mapView.getZoomLevel();
        }
        return 0;
    }

    @Override // unnamed.MapProvider
    public final void setMapType(int mapType) {
    }
}
