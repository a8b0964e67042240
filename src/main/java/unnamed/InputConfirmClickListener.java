/*
 * Handles the OK button: trims the entered text and dismisses the dialog only when the text is
 * nonempty and the callback accepts it; otherwise the dialog stays open.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class InputConfirmClickListener implements View.OnClickListener {
    final InputDialog owner;
    final EditText editText;
    final AlertDialog dialog;

    InputConfirmClickListener(final InputDialog owner, final EditText editText, final AlertDialog dialog) {
        this.owner = owner;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        final String input = this.editText.getText().toString().trim();
        if (input.length() > 0 && this.owner.callback.onInput( input )) {
            this.dialog.dismiss();
        }
    }
}
