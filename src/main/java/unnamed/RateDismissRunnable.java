/*
 * Closes the thanks dialog shown for a middle rating, unless the activity is finishing, then
 * clears the rating dialog's activity reference.
 */
package unnamed;

import android.app.Dialog;

final class RateDismissRunnable implements Runnable {
    final RateDialog rateDialog;
    final Dialog dialog;

    RateDismissRunnable(RateDialog rateDialog, Dialog dialog) {
        this.rateDialog = rateDialog;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (!rateDialog.activity.isFinishing())
            dialog.dismiss();
        rateDialog.activity = null;
    }
}
