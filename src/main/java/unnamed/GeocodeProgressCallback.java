/*
 * Finishes a geocoding request for the main activity. On results it centres the map on the first
 * match, zooms in to at least level 9 and shows that match's address; on error it shows the
 * exception message. In both cases the progress dialog is dismissed unless the activity is
 * finishing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lorrabex.fakegps.ui.Main;

public final class GeocodeProgressCallback implements GeocodeTask.GeocodeCallback {
    final Main main;
    final ProgressDialog progressDialog;

    public GeocodeProgressCallback(final Main main, final ProgressDialog progressDialog) {
        this.main = main;
        this.progressDialog = progressDialog;
    }

    @Override // unnamed.GeocodeTask.GeocodeCallback
    public final void onError(final Exception e) {
        if (!this.main.isFinishing()) {
            this.progressDialog.dismiss();
        }
        Toast.makeText( this.main, e.getMessage(), Toast.LENGTH_LONG ).show();
    }

    @Override // unnamed.GeocodeTask.GeocodeCallback
    public final void onResults(final GeocodeTask.GeocodeResult[] results) {
        // Null or empty results leave the map unchanged and only close the dialog.
        if (results != null && results.length > 0) {
            Main.getMapController( this.main ).setCenter( results[0].location );
            // Only zooms in, so a closer zoom the user already chose is kept.
            if (Main.getMapController( this.main ).getZoom() < 9) {
                Main.getMapController( this.main ).setZoom( 9 );
            }
            Toast.makeText( this.main, "Found: " + results[0].address, Toast.LENGTH_SHORT ).show();
        }
        if (!this.main.isFinishing()) {
            this.progressDialog.dismiss();
        }
    }
}
