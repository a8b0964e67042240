/*
 * Imports saved locations from the JSON file picked in a file list. It reads the whole file into
 * one string, passes it to the dialog's dbHelper import, requeries the dialog's cursor and then
 * shows the dialog. A malformed file, a read failure and a database failure each produce their own
 * toast, and nothing is shown or refreshed in those cases. Other runtime exceptions are not caught
 * here.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;

final class ImportFileListener implements DialogInterface.OnClickListener {
    final SavedLocationsDialog dialog;
    final File directory;
    final String[] fileNames;

    ImportFileListener(SavedLocationsDialog dialog, File directory, String[] fileNames) {
        this.dialog = dialog;
        this.directory = directory;
        this.fileNames = fileNames;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // which is the index in the picker, and the picker was built from this same fileNames
        // array.
        File jsonFile = new File(this.directory.getAbsolutePath() + "/" + this.fileNames[which]);

        try (BufferedReader reader = new BufferedReader(new FileReader(jsonFile))) {
            StringBuffer buffer = new StringBuffer();

            // Lines are joined without line breaks
            for (String line; (line = reader.readLine()) != null; ) {
                buffer.append(line);
            }

            this.dialog.dbHelper.importJson(buffer.toString());
            // The requery must come before show(), because show() returns early while the cursor
            // is empty. This lets an empty favorites list open once the import has added rows.
            this.dialog.cursor.requery();
            this.dialog.show();
        }
        catch (JSONException e) {
            Toast.makeText(this.dialog.getContext(), "Import error: wrong JSON format",
                    Toast.LENGTH_SHORT).show();
        }
        catch (IOException e) {
            Toast.makeText(this.dialog.getContext(),
                    "Import error: can't read " + jsonFile.getAbsolutePath(),
                    Toast.LENGTH_SHORT).show();
        }
        catch (SQLiteException e) {
            Toast.makeText(this.dialog.getContext(), "Import error: can't update DB",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
