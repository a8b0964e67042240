/*
 * Positive button of the overwrite prompt. It writes the exporter's JSON array over the existing
 * file and reports the result in a toast, using the same steps and messages as the exporter's
 * direct write.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

final class OverwriteConfirmListener implements DialogInterface.OnClickListener {
    final File file;
    final ExportNameListener exporter;

    OverwriteConfirmListener(ExportNameListener exporter, File file) {
        this.exporter = exporter;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // FileOutputStream is opened without append, so the old contents are truncated before the
        // new JSON is written.
        try (Writer output = new OutputStreamWriter(new FileOutputStream(file))) {
            output.write(exporter.data.toString());
            output.flush();
            output.close();
            Toast.makeText(exporter.dialog.getContext(), "Exported to " + file.getAbsolutePath(),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception exc) {
            Toast.makeText(exporter.dialog.getContext(), "Export error: " + exc.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
