package unnamed;

import android.content.DialogInterface;

/**
 * The OK button's listener while the dialog is built. InputDialog.show replaces the button's
 * click handling with InputConfirmClickListener once the dialog shows, so this one never decides.
 */
final class InputDialogOkListener implements DialogInterface.OnClickListener {
    final InputDialog owner;

    InputDialogOkListener(final InputDialog owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
