/*
 * Closes the given dialog, then tries to open the system developer settings screen by its explicit
 * component name. If starting that activity throws, for example when the component doesn't exist
 * on the device, it shows an alert instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorrabex.fakegps.ui.Main;
import com.lorrabex.fakegpsdonatf.R;

final public class OpenSettingsListener implements View.OnClickListener {
    final Main main;
    final Dialog dialog;

    public OpenSettingsListener(Main main, Dialog dialog) {
        this.main = main;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed first, so it is gone whether or not the settings screen opens.
        dialog.dismiss();
        try {
            main.startActivity(new Intent() .setClassName(
                    "com.android.settings", "com.android.settings.DevelopmentSettings"));
        }
        catch (Exception exc) {
            new AlertDialog.Builder(main)
                    .setMessage(R.string.err_failed_open_settings)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
