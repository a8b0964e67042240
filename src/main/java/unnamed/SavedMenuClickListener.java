/*
 * Handles the favorites menu entries by index. Entry 0 toggles drag-handle visibility. Entry 1
 * exports all saved data as JSON through a file-name prompt. Entry 2 lists ".json" files in the
 * external storage root for import. Any other index does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.lorrabex.fakegpsdonatf.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

final class SavedMenuClickListener implements DialogInterface.OnClickListener {
    final SavedLocationsDialog dialog;

    SavedMenuClickListener(SavedLocationsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        switch (which) {
        default:
            break;

        case 0:
            // Only the flag changes; the ItemViewBinder reads it when rows are rebound.
            dialog.showAll = !dialog.showAll;
            // We have to notify adapter about changing it's items visibility state (see ViewBinder)
            dialog.adapter.notifyDataSetChanged();
            break;

        case 1:
            // The data is exported as soon as the entry is chosen, before the user types a name,
            // so later changes are not included.
            final JSONArray data = dialog.dbHelper.exportJson();
            // The dd-MM-yyyy pattern uses the default locale, giving "fgps-" followed by day,
            // month and four-digit year joined by dashes.
            String now = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            String defaultName = "fgps-" + now;
            InputDialog inputDialog = new InputDialog(dialog.getContext(),
                    new ExportNameListener(dialog, data));
            inputDialog.titleResId = R.string.file_name;
            inputDialog.text = defaultName;
            inputDialog.show();
            break;

        case 2:
            File root = Environment.getExternalStorageDirectory();
            // This branch repeats ImportClickListener's behaviour: a null or empty listing gives a
            // toast, and otherwise a picker is shown.
            String[] files = root.list(new JsonFilenameFilter(dialog));

            if ((files == null) || (files.length == 0)) {
                Toast.makeText(dialog.getContext(), R.string.error_nothing_import,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
            builder.setTitle(R.string.select_file)
                    .setItems(files, new ImportFileListener(dialog, root, files))
                    .show();
            break;
        }
    }
}
