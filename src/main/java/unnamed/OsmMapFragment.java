/*
 * Fragment that creates an osmdroid MapView in onCreateView and configures it from the MapOptions
 * stored in its arguments. A callback set before the activity is created receives the view in
 * onActivityCreated. onDestroyView clears both the view and the callback.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;

/**
 * Hosts a MapView and hands it to at most one waiting callback.
 */
public final class OsmMapFragment extends Fragment {
    MapView mapView;
    MapViewCallback readyCallback;

    public interface MapViewCallback {
        void onMapViewReady(MapView mapView);
    }

    public static OsmMapFragment newInstance(final MapOptions mapOptions) {
        final OsmMapFragment fragment = new OsmMapFragment();
        final Bundle arguments = new Bundle();
        // Stored under "args", the key onCreateView reads back.
        arguments.putSerializable("args", mapOptions);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override // android.app.Fragment
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.readyCallback != null) {
            this.readyCallback.onMapViewReady(this.mapView);
            // Cleared after one call, so a later onActivityCreated does not deliver the view
            // again.
            this.readyCallback = null;
        }
    }

    @Override // android.app.Fragment
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.mapView = new MapView(inflater.getContext(), null);
        final MapOptions mapOptions = (MapOptions) getArguments().getSerializable( "args" );
        // Null options leave the controls at the MapView defaults.
        if (mapOptions != null) {
            this.mapView.setBuiltInZoomControls( mapOptions.zoomControls );
            this.mapView.setMultiTouchControls( mapOptions.multiTouchControls );
        }
        this.mapView.setTileSource( TileSourceFactory.DEFAULT_TILE_SOURCE );
        // Sets osmdroid's static tile size to the source's tile size times 1.2 times screen
        // density: 256-pixel tiles at density 2 give 614.
        TileSystem.setTileSize( (int) ((1.2f * getResources().getDisplayMetrics().density) * this.mapView.getTileProvider().getTileSource().getTileSizePixels()) );
        return this.mapView;
    }

    @Override // android.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the view means a later createView builds a new one.
        this.mapView = null;
        this.readyCallback = null;
    }
}
