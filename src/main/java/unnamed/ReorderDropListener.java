/*
 * Persists a drag-and-drop move in the favorites table by rewriting _id values, because the list
 * is ordered by _id. The rows between the two positions are shifted by one and parked above
 * ID_OFFSET so they can't collide with ids still in place. The dragged row then takes the target
 * id, and the offset is removed. All of this runs in one transaction.
 */
package unnamed;

import com.mobeta.android.dslv.DragSortListView;

final class ReorderDropListener implements DragSortListView.DropListener {
    final SavedLocationsDialog dialog;

    ReorderDropListener(SavedLocationsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void drop(int from, int to) {
        // Dropping an item where it started is a no-op.
        if (from != to) {
            // Both ids are read by cursor position before any update, while positions still match
            // the old order.
            dialog.cursor.moveToPosition(from);
            int fromId = dialog.cursor.getInt(0);
            dialog.cursor.moveToPosition(to);
            int toId = dialog.cursor.getInt(0);

            dialog.db.beginTransaction();
            try {
                // Example with ids 1 to 5: dragging position 4 (id 5) to position 1 (id 2) parks
                // ids 2..4 as 1000003..1000005. Id 5 then becomes 2, and subtracting the offset
                // leaves 3..5, giving the order 1,5,2,3,4.
                if (from > to) {
                    // Move items to resolve conflicts
                    dialog.db.execSQL("update favorites" +
                                      " set _id=_id+1+" + SavedLocationsDialog.ID_OFFSET +
                                      " where _id between " + toId + " and " + (fromId - 1));
                } else {
                    dialog.db.execSQL("update favorites" +
                                      " set _id=_id-1+" + SavedLocationsDialog.ID_OFFSET +
                                      " where _id between " + (fromId + 1) + " and " + toId);
                }
                dialog.db.execSQL("update favorites set _id=" + toId + " where _id=" + fromId);
                dialog.db.execSQL("update favorites set _id=_id-" + SavedLocationsDialog.ID_OFFSET +
                                  " where _id>=" + SavedLocationsDialog.ID_OFFSET);
                dialog.db.setTransactionSuccessful();
                // Tell the adapter to update it's own cursor
                dialog.cursor.requery();
            } catch (Exception exc) {
                // On any failure the transaction was never marked successful, so endTransaction
                // rolls back every update and the cursor is left as it was.
                exc.printStackTrace();
            } finally {
                dialog.db.endTransaction();
            }
        }
    }
}
