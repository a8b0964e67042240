package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrabex.fakegps.ui.Main;

/**
 * Follows the service's status broadcast: moves the map to the point being pushed and shows or
 * hides the stop button.
 */
public final class ServiceStatusReceiver extends BroadcastReceiver {
    final Main main;

    public ServiceStatusReceiver( final Main main ) {
        this.main = main;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive( final Context context, final Intent intent ) {
        boolean running = false;
        // The "ll" extra must be a GeoPoint. The map moves only while the service is running. The
        // stop button updates on every broadcast.
        final GeoPoint point = (GeoPoint) intent.getSerializableExtra( "ll" );
        if (Main.getGpsService( this.main ) != null && Main.getGpsService( this.main ).isRunning()) {
            running = true;
        }
        if (point != null && running) {
            this.main.setMapPosition( point, -1 );
        }
        Main.updateStopButton( this.main, running );
    }
}
