/*
 * Parses a typed coordinate pair and moves the main map there; on input that doesn't parse it
 * shows an error message and returns false.
 */
package unnamed;

import android.location.Location;
import android.text.Html;

import com.lorrabex.fakegps.ui.Main;
import com.lorrabex.fakegpsdonatf.R;

final public class GotoCoordinatesListener implements InputDialog.InputCallback {
    final Main main;

    public GotoCoordinatesListener(Main main) {
        this.main = main;
    }

    @Override
    public final boolean onInput(String value) {
        boolean ok = true;

        // Splits on any run of commas and whitespace, so "48.85, 2.35" and "48.85 2.35" both give
        // two parts.
        String[] parts = value.split("[,\\s]+"); // , and whitespaces
        // A single part makes parts[1] throw, and bad numbers make Location.convert throw; both
        // land in the catch below.
        try {
            double lat = Location.convert(parts[0]);
            double lng = Location.convert(parts[1]);
            main.moveMapTo(lat, lng, 0);
        }
        catch (Exception exc) {
            ok = false;
            main.showMessage(Html.fromHtml(main.getString(R.string.err_goto_location)));
        }

        return ok;
    }
}
