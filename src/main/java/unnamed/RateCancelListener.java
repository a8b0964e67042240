/*
 * Records a "Skip" analytics event through the shared tracker when the rating dialog is cancelled
 * instead of rated.
 */
package unnamed;

import android.content.DialogInterface;

final public class RateCancelListener implements DialogInterface.OnCancelListener {
    final RateDialog rateDialog;

    public RateCancelListener(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AnalyticsTracker.getInstance().send(new EventBuilder().build("Skip"));
    }
}
