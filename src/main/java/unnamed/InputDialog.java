/*
 * Builds and shows a single-line text prompt. Callers set title, hint, initial text and key
 * listener on the public fields before show. Both the OK button and the Enter key pass the trimmed
 * text to the callback, and its return value decides whether the dialog closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.WindowManager;
import android.widget.EditText;

public final class InputDialog {
    public int titleResId;
    public String text;
    private Context context;
    InputCallback callback;
    private int iconResId;
    public int hintResId;
    public KeyListener keyListener;
    /**
     * Returns true to close the dialog, false to keep it open for another try.
     */
    public interface InputCallback {
        public boolean onInput( String input );
    }
    public static final class NumericKeyListener extends NumberKeyListener {
        /**
         * Digits, dot, colon, minus, space and comma; NumberKeyListener drops any other typed
         * character.
         */
        static final char[] ACCEPTED_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ':', '-', ' ', ','};
        @Override // android.text.method.NumberKeyListener, android.text.method.BaseKeyListener, android.text.method.MetaKeyKeyListener
        protected final char[] getAcceptedChars() {
            return ACCEPTED_CHARS;
        }

        @Override // android.text.method.NumberKeyListener, android.text.method.KeyListener
        public final int getInputType() {
            // Asks for a numeric soft keyboard.
            return InputType.TYPE_CLASS_NUMBER;
        }
    }

    public InputDialog( final Context context, final InputCallback callback )
    {
        this.context = context;
        this.callback = callback;
    }

    public final void show() {
        final EditText editText = new EditText( this.context );
        // Resource id 0 means no hint.
        if (this.hintResId != 0) {
            editText.setHint( this.hintResId );
        }
        editText.setSingleLine();
        // Selects the whole initial text so that typing replaces it.
        if (this.text != null) {
            editText.setText( this.text );
            editText.setSelection( 0, this.text.length() );
            editText.setSelectAllOnFocus( true );
        }
        if (this.keyListener != null) {
            editText.setKeyListener( this.keyListener );
        }
        // The OK listener given here is replaced after show, so only its button label and presence
        // matter.
        final AlertDialog.Builder builder = new AlertDialog.Builder( this.context ).setView( editText ).setTitle( this.titleResId ).setPositiveButton( android.R.string.ok, new InputDialogOkListener( this ) ).setNegativeButton( android.R.string.cancel, null );
        // Resource id 0 means no icon.
        if (this.iconResId != 0) {
            builder.setIcon( this.iconResId );
        }
        final AlertDialog dialog = builder.create();
        // The keyboard opens together with the dialog.
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
        dialog.show();
        // Installed after show, because getButton returns null before then; a listener set on the
        // view itself also stops the dialog from closing on its own after OK.
        dialog.getButton( DialogInterface.BUTTON_POSITIVE ).setOnClickListener( new InputConfirmClickListener( this, editText, dialog ) );
        editText.setOnKeyListener( new InputEnterKeyListener( this, editText, dialog ) );
    }
}
