/*
 * Receives the bound location service, stores it on the activity and sets the stop button from
 * whether the service is running. It then replays a click on the view whose id the activity left
 * pending. Disconnection does nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.lorrabex.fakegps.FakeGPSService;
import com.lorrabex.fakegps.ui.Main;

public final class FakeGpsServiceConnection implements ServiceConnection {
    final Main main;

    public FakeGpsServiceConnection(final Main main) {
        this.main = main;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected( final ComponentName name, final IBinder service ) {
        Main.setGpsService(this.main, ((FakeGPSService.LocalBinder) service).getService() );
        Main.updateStopButton( this.main, Main.getGpsService( this.main ) != null && Main.getGpsService( this.main ).isRunning() );
        // Id 0 means no click is pending; a view that cannot be found is skipped.
        if (Main.getPendingViewId( this.main ) != 0) {
            final View v = this.main.findViewById( Main.getPendingViewId( this.main ) );
            if (v != null) {
                v.performClick();
            }
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected( final ComponentName name ) {
    }
}
