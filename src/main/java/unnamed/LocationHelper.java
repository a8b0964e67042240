/*
 * Reports whether the device's GPS provider is switched on, asking the app context's
 * LocationManager on each call.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

import com.lorrabex.App;

public final class LocationHelper {
    public static boolean isGpsEnabled() {
        final LocationManager manager =
                (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
