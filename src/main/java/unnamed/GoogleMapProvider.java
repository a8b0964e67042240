/*
 * Backs MapProvider with a Google Maps fragment. createFragment builds the fragment from
 * MapOptions and registers a listener that later stores the GoogleMap in map. Until then getters
 * return defaults and setters do nothing.
 */
package unnamed;

import android.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import org.osmdroid.api.IGeoPoint;

public final class GoogleMapProvider extends MapProvider {
    /**
     * Set by GoogleMapReadyListener; null until the map is ready.
     */
    GoogleMap map;

    public GoogleMapProvider(final MapHost host) {
        super(host);
    }

    @Override // unnamed.MapProvider
    public final Fragment createFragment(MapOptions mapOptions) {
        // Null options fall back to all controls off.
        if (mapOptions == null) {
            mapOptions = new MapOptions();
        }
        final GoogleMapOptions googleOpts = new GoogleMapOptions();
        googleOpts.zoomControlsEnabled( mapOptions.zoomControls );
        googleOpts.zoomGesturesEnabled( mapOptions.multiTouchControls );
        googleOpts.compassEnabled( mapOptions.showCompass );
        final MapFragment fragment = MapFragment.newInstance(googleOpts);
        final GoogleMapReadyListener listener = new GoogleMapReadyListener(this);
        // getMapAsync throws off the main thread, and delivers the map right away if it exists,
        // otherwise queues the listener until it is created
        fragment.getMapAsync(listener);
        return fragment;
    }

    @Override // unnamed.MapProvider
    public final IGeoPoint getCenter() {
        if (this.map != null) {
            // Reads the camera target, the point at the centre of the view.
            return GeoPoint.fromLatLng(this.map.getCameraPosition().target);
        }
        // Shared default returned before the map exists.
        return GeoPoint.ORIGIN;
    }

    @Override // unnamed.MapProvider
    public final void setZoom(final int zoomLevel) {
        if (this.map != null) {
            // moveCamera jumps to the new zoom without animating.
            this.map.moveCamera( CameraUpdateFactory.zoomTo(zoomLevel) );
        }
    }

    @Override // unnamed.MapProvider
    public final void setCenter(final IGeoPoint point) {
        if (this.map != null) {
            GeoPoint geoPoint = GeoPoint.fromPoint(point);
            // Converts through GeoPoint so any point type can supply latitude and longitude.
            this.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(geoPoint.latitude, geoPoint.longitude)));
        }
    }

    @Override // unnamed.MapProvider
    public final int getZoom() {
        if (this.map != null) {
            // The float zoom is truncated: 9.7 gives 9.
            return (int) this.map.getCameraPosition().zoom;
        }
        return 0;
    }

    @Override // unnamed.MapProvider
    public final void setMapType(final int mapType) {
        // Only values 0..255 are accepted. GoogleMap rethrows the remote call's exception
        // unchecked.
        if (this.map != null && MapTypes.isGoogleType(mapType)) {
            this.map.setMapType( mapType );
        }
    }
}
