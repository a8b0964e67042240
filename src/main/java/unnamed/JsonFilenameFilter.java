/*
 * Accepts directory entries whose names end in ".json"; the match is case-sensitive, so "a.JSON"
 * is rejected.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class JsonFilenameFilter implements FilenameFilter {
    final SavedLocationsDialog dialog;

    JsonFilenameFilter(SavedLocationsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.endsWith(".json");
    }
}
