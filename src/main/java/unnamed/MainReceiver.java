/*
 * Broadcast receiver tied to the main activity whose onReceive ignores every intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrabex.fakegps.ui.Main;

public final class MainReceiver extends BroadcastReceiver {
    final Main main;

    public MainReceiver( final Main main )
    {
        this.main = main;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive( final Context context, final Intent intent ) {
    }
}
