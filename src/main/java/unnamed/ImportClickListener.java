/*
 * Handles the OK button of the empty-favorites prompt. It lists the ".json" files in the external
 * storage root and shows them in a picker whose choice goes to ImportFileListener. When nothing
 * matches or the directory can't be listed, it shows a toast instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.lorrabex.fakegpsdonatf.R;

import java.io.File;

final class ImportClickListener implements DialogInterface.OnClickListener {

    final SavedLocationsDialog dialog;

    ImportClickListener(SavedLocationsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        File root = Environment.getExternalStorageDirectory();
        // File.list returns null when the path isn't a readable directory, which is why null is
        // checked next to the empty case.
        String[] files = root.list(new JsonFilenameFilter(this.dialog));

        if ((files == null) || (files.length == 0)) {
            Toast.makeText(this.dialog.getContext(), R.string.error_nothing_import,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialog.getContext());
        // The same array feeds both the picker and the listener, so the clicked index maps
        // straight back to the file name.
        builder.setTitle(R.string.select_file)
                .setItems(files, new ImportFileListener(this.dialog, root, files))
                .show();
    }
}
