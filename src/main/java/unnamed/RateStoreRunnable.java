/*
 * Runs two seconds after the high-rating thanks dialog appears. It opens the app's store page with
 * a VIEW intent, closes the thanks dialog if the activity isn't finishing, and then clears the
 * rating dialog's activity reference. The reference must still be set when this runs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

final class RateStoreRunnable implements Runnable {
    final RateDialog rateDialog;
    final Dialog dialog;

    RateStoreRunnable(RateDialog rateDialog, Dialog dialog) {
        this.rateDialog = rateDialog;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        rateDialog.activity.startActivity(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.example.fakegpsdonate")));

        if (!rateDialog.activity.isFinishing()) {
            dialog.dismiss();
        }

        rateDialog.activity = null;
    }
}
