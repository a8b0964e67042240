package unnamed;

import android.app.Fragment;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

/**
 * MapView backend. mapView stays null until the fragment hands it over; until then getters
 * return defaults and setters do nothing.
 */
public final class OsmMapProvider extends MapProvider {
    MapView mapView;
    private IGeoPoint pendingCenter;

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
    public final IGeoPoint getCenter() {
        if (this.mapView != null) {
            return GeoPoint.fromPoint(this.mapView.getMapCenter());
        }
        return GeoPoint.ORIGIN;
    }

    @Override // unnamed.MapProvider
    public final void setCenter(final IGeoPoint point) {
        if (this.mapView != null) {
            if (this.mapView.getWidth() == 0) {
                // before its first layout osmdroid places a center off by half the view's size,
                // so the call waits for the layout; posted calls keep their order
                this.mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        setCenter(point);
                    }
                });
                return;
            }
            this.mapView.getController().setCenter(point);
            this.pendingCenter = point;
        }
    }

    @Override // unnamed.MapProvider
    public final void setZoom(final int zoomLevel) {
        if (this.mapView != null) {
            if (this.mapView.getWidth() == 0) {
                this.mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        setZoom(zoomLevel);
                    }
                });
                return;
            }
            this.mapView.getController().setZoom(zoomLevel);
            // osmdroid keeps the center only to a pixel of the old zoom, so a center set just
            // before is placed again at the new zoom
            if (this.pendingCenter != null) {
                this.mapView.getController().setCenter(this.pendingCenter);
                this.pendingCenter = null;
            }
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
