/*
 * Dialog button handler that sends the stored PendingIntent, whichever button was pressed.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.DialogInterface;

import com.lorrabex.fakegps.ui.Main;

public final class PendingIntentClickListener implements DialogInterface.OnClickListener {
    final Main main;
    final PendingIntent pendingIntent;

    public PendingIntentClickListener(final Main main, final PendingIntent pendingIntent) {
        this.main = main;
        this.pendingIntent = pendingIntent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(final DialogInterface dialog, final int which) {
        // Any exception from send, for example when the intent was cancelled, is caught and
        // ignored, so the click has no effect.
        try {
            this.pendingIntent.send();
        }
        catch (Exception ex) {
        }
    }
}
