package unnamed;

import android.app.Fragment;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;

/**
 * Google Maps backend. map stays null until the ready listener fires; until then getters return
 * defaults and setters do nothing.
 */
public final class GoogleMapProvider extends MapProvider {
    GoogleMapDelegate map;

    public GoogleMapProvider(final MapHost host) {
        super(host);
    }

    @Override // unnamed.MapProvider
    public final Fragment createFragment(MapOptions mapOptions) {
        // Null options means every control is off, since the MapOptions fields default to false.
        if (mapOptions == null) {
            mapOptions = new MapOptions();
        }
        final GoogleMapOptions googleOpts = new GoogleMapOptions();
        googleOpts.a( mapOptions.zoomControls );
        googleOpts.c( mapOptions.multiTouchControls );
        googleOpts.b( mapOptions.showCompass );
        final GoogleMapFragment fragment = GoogleMapFragment.newInstance(googleOpts);
        final GoogleMapReadyListener listener = new GoogleMapReadyListener(this);
        // This check runs before the listener is registered, so a call off the main thread throws
        // without queuing anything.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync must be called on the main thread.");
        }
        final GoogleMapFragment.LifecycleDelegate lifecycleDelegate = fragment.lifecycleDelegate;
        // deliver the map right away if it exists, otherwise queue the listener until it is created
        if (lifecycleDelegate.delegate != null) {
            lifecycleDelegate.delegate.getMapAsync(listener);
        } else {
            lifecycleDelegate.pendingCallbacks.add(listener);
        }
        return fragment;
    }

    @Override // unnamed.MapProvider
    public final GeoPointLike getCenter() {
        if (this.map != null) {
            return GeoPoint.fromLatLng(this.map.getCameraPosition().target);
        }
        // (0,0) is returned until the map is ready.
        return GeoPoint.ORIGIN;
    }

    @Override // unnamed.MapProvider
    public final void setZoom(final int zoomLevel) {
        if (this.map != null) {
            this.map.moveCamera( CameraUpdates.zoomTo(zoomLevel) );
        }
    }

    @Override // unnamed.MapProvider
    public final void setCenter(final GeoPointLike point) {
        if (this.map != null) {
            GoogleMapDelegate googleMapDelegate = this.map;
            GeoPoint geoPoint = GeoPoint.fromPoint(point);
            googleMapDelegate.moveCamera(CameraUpdates.newLatLng(new LatLng(geoPoint.latitude, geoPoint.longitude)));
        }
    }

    @Override // unnamed.MapProvider
    public final int getZoom() {
        if (this.map != null) {
            // The cast truncates fractional zoom: 9.7 becomes 9.
            return (int) this.map.getCameraPosition().zoom;
        }
        return 0;
    }

    @Override // unnamed.MapProvider
    public final void setMapType(final int mapType) {
        // Only values 0..255 are accepted. The remote call's checked exception is rethrown
        // unchecked.
        if (this.map != null && MapZoomUtils.isMapType(mapType)) {
            final GoogleMapDelegate googleMapDelegate = this.map;
            try {
                googleMapDelegate.delegate.setMapType( mapType );
            }
            catch (RemoteException e) {
                throw new MapRuntimeException(e);
            }
        }
    }
}
