/*
 * Submits the dialog's text when Enter is pressed, following the same nonempty-and-accepted rule
 * as the OK button.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class InputEnterKeyListener implements View.OnKeyListener {
    final InputDialog owner;
    final EditText editText;
    final AlertDialog dialog;

    InputEnterKeyListener(final InputDialog owner, final EditText editText, final AlertDialog dialog) {
        this.owner = owner;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey( final View v, final int keyCode, final KeyEvent event ) {
        boolean handled = false;
        // Every Enter event, down and up, is consumed so the field never handles it itself; only
        // the up event submits, so one press submits once.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            handled = true;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                final String input = this.editText.getText().toString().trim();
                if (input.length() > 0 && this.owner.callback.onInput( input )) {
                    this.dialog.dismiss();
                }
            }
        }
        return handled;
    }
}
