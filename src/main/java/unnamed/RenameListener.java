/*
 * Renames a saved location. A non-empty input is written to the name column of the row with the
 * given _id, and the list's cursor is requeried so the new name shows. Empty input changes nothing
 * and returns false.
 */
package unnamed;

import android.content.ContentValues;

final class RenameListener implements InputDialog.InputCallback {
    final SavedLocationsDialog dialog;
    final String locationId;

    RenameListener(SavedLocationsDialog dialog, String locationId) {
        this.dialog = dialog;
        this.locationId = locationId;
    }

    @Override
    public final boolean onInput(String value) {
        boolean ok = false;

        if (value.length() != 0) {
            ContentValues cv = new ContentValues();
            cv.put("name", value);
            // The id is passed as a bound argument for the "_id=?" placeholder rather than joined
            // into the SQL text.
            dialog.db.update(dialog.table, cv, "_id=?", new String[]{locationId});
            dialog.adapter.getCursor().requery();
            ok = true;
        }
        return ok;
    }
}
