/*
 * Positive button of the low-rating prompt. It opens the FAQ link, closes the prompt unless the
 * activity is finishing, and then clears the rating dialog's activity reference.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

final class RateStoreClickListener implements DialogInterface.OnClickListener {
    final RateDialog rateDialog;

    RateStoreClickListener(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        rateDialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Links.FAQ_URI));

        if (!rateDialog.activity.isFinishing()) {
            dialog.dismiss();
        }

        rateDialog.activity = null;
    }
}
