/*
 * Writes an already-built JSON array to a file named by the user's input, placed in the external
 * storage root. If a file with that name already exists, it asks first and hands the write to
 * OverwriteConfirmListener, which reads this listener's dialog and data fields. Otherwise it
 * writes at once and reports either the full path or the exception message in a short toast.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.Toast;

import com.lorrabex.fakegpsdonatf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;

final class ExportNameListener implements InputDialog.InputCallback {
    final SavedLocationsDialog dialog;
    final JSONArray data;

    ExportNameListener(SavedLocationsDialog dialog, JSONArray data) {
        this.dialog = dialog;
        this.data = data;
    }

    @Override
    public final boolean onInput(String value) {
        // The input becomes the base name with ".json" appended, so "backup" gives "<storage
        // root>/backup.json"; an empty input gives a file named ".json".
        String fileName = String.format("%s/%s.json",
                Environment.getExternalStorageDirectory().getAbsolutePath(), value);

        final File file = new File(fileName);

        if (file.exists()) {
            new AlertDialog.Builder(dialog.getContext())
                    .setMessage(dialog.getContext().getString(R.string.file_exists, file.getName()))
                    .setPositiveButton(android.R.string.ok, new OverwriteConfirmListener(this, file))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            // Any exception from opening or writing the file ends in the error toast rather than
            // propagating to the caller.
            try (Writer output = new OutputStreamWriter(new FileOutputStream(file))) {
                output.write(data.toString());
                output.flush();
                output.close();
                Toast.makeText(dialog.getContext(), "Exported to " + file.getAbsolutePath(),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception exc) {
                Toast.makeText(dialog.getContext(), "Export error: " + exc.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }

        // Returns true in every branch, including when the overwrite prompt is shown and when the
        // write fails.
        return true;
    }
}
