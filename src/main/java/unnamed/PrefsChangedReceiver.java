package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrabex.fakegps.FakeGPSService;

/**
 * Reloads the changed setting in the service on the settings broadcast.
 */
public final class PrefsChangedReceiver extends BroadcastReceiver {
    final FakeGPSService service;

    public PrefsChangedReceiver(final FakeGPSService service) {
        this.service = service;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(final Context context, final Intent intent) {
        service.loadPreferences(intent);
    }
}
