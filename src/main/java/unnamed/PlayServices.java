package unnamed;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google Play services' availability, its reason text and its fix.
 */
public final class PlayServices {
    private static final PlayServices INSTANCE = new PlayServices();

    public static PlayServices getInstance() {
        return INSTANCE;
    }

    /** 0 when Play services can be used, else the reason code. */
    public final int isAvailable(final Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public final String getErrorString(final int result) {
        return GoogleApiAvailability.getInstance().getErrorString(result);
    }

    public final PendingIntent getErrorIntent(final Context context, final int result, final int requestCode) {
        return GoogleApiAvailability.getInstance().getErrorResolutionPendingIntent(context, result, requestCode);
    }
}
