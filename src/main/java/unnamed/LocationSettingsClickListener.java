/*
 * Dialog button handler that opens the system location source settings screen, whichever button
 * was pressed. The activity supplies the context that starts it.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lorrabex.fakegps.ui.Main;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final Main main;

    public LocationSettingsClickListener(final Main main) {
        this.main = main;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick( final DialogInterface dialog, final int which ) {
        this.main.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
