/*
 * Moves the main map to a tapped saved location, including its stored zoom, and closes the list
 * dialog.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

final class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final SavedLocationsDialog dialog;

    LocationItemClickListener(SavedLocationsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is taken from the list view, which holds the dialog's SimpleCursorAdapter.
        SimpleCursorAdapter sca = (SimpleCursorAdapter) dialog.listView.getInputAdapter();
        final Cursor cursor = sca.getCursor();
        cursor.moveToPosition(position);
        // The column indexes follow the dialog's query projection: 2 is lat, 3 is long and 4 is
        // zoom.
        dialog.main.moveMapTo(cursor.getDouble(2), cursor.getDouble(3), cursor.getInt(4));
        dialog.dismiss();
    }
}
