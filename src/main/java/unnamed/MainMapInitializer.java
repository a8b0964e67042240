/*
 * Restores the map from the activity's private preferences once a map is ready: first the centre
 * from stored microdegree integers, then the zoom, then the map type, then the zoom controls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrabex.fakegps.ui.Main;

public final class MainMapInitializer implements MapHost {
    final Main main;

    public MainMapInitializer(final Main main) {
        this.main = main;
    }

    @Override // unnamed.MapHost
    public final void restoreMapState() {
        final SharedPreferences preferences = this.main.getPreferences( Context.MODE_PRIVATE );
        // Stored and default coordinates are integer millionths of a degree, converted by the
        // integer GeoPoint constructor.
        Main.getMapController( this.main ).setCenter( new GeoPoint( preferences.getInt( "PREF_LAT", -3144000 ), preferences.getInt( "PREF_LONG", -60020000 ) ) );
        // Zoom defaults to 3 when nothing is stored.
        Main.getMapController( this.main ).setZoom( preferences.getInt( "PREF_ZOOM", 3 ) );
        Main.getMapController( this.main ).setMapType( Main.getMapType( this.main ) );
        Main.adjustZoomControls( this.main );
    }
}
