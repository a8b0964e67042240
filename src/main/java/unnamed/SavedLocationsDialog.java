/*
 * A dialog listing either the favorites or the history table. The constructor opens the database
 * and queries every row ordered by _id, with a computed "coord" column. On an empty result it
 * shows an import prompt for favorites or a toast for history. show() refuses to open while the
 * cursor is empty. onCreate binds the cursor to a drag-sort list and attaches item-click, drop and
 * context-menu handling. onStop closes the cursor, database and helper, so an instance is not
 * reusable after it stops. The helper listener classes read and change its package-private fields
 * directly.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.lorrabex.fakegps.ui.Main;
import com.lorrabex.fakegpsdonatf.R;

public final class SavedLocationsDialog extends Dialog implements View.OnClickListener {
    /**
     * Ids are parked above this value while reordering, so real ids must stay below it.
     */
    static final int ID_OFFSET = 1000000;

    /**
     * showAll toggles the drag handles. favorites picks the table, the title, the menu button and
     * the rename entry.
     */
    Main main;
    Handler handler;
    boolean showAll, favorites;
    /**
     * Column order is 0 _id, 1 name, 2 lat, 3 long, 4 zoom, 5 coord; other classes read these by
     * index.
     */
    Cursor cursor;
    String table;
    SimpleCursorAdapter adapter;
    DragSortListView listView;
    LocationsDbHelper dbHelper;
    final SQLiteDatabase db;

    /**
     * The _id column, bound to the drag handle, is used only to show or hide the handle according
     * to showAll. Returning false for other columns leaves them to the adapter's default text
     * binding.
     */
    final private class ItemViewBinder implements SimpleCursorAdapter.ViewBinder {
        @Override
        public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            boolean handled = false;
            if (columnIndex == 0) {
                handled = true;
                view.setVisibility((showAll) ? View.VISIBLE : View.GONE);
            }
            return handled;
        }
    }

    /**
     * Item ids 1, 2 and 3 are share, rename and delete, matching onCreateContextMenu.
     */
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean ret = true;

        switch (item.getItemId()) {
        case 1:
        {
            int position = info.position;
            Context context = getContext();
            Cursor cursor = adapter.getCursor();
            cursor.moveToPosition(position);
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("text/plain");
            it.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));
            // The share text is built from the row's name (column 1), latitude (2) and longitude
            // (3).
            it.putExtra(Intent.EXTRA_TEXT,
                    context.getString(R.string.share_pattern,
                            cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3)));
            context.startActivity(Intent.createChooser(it, context.getString(R.string.share_title)));
            // The dialog is closed one second after the chooser is started, not immediately.
            handler.postDelayed(new DismissRunnable(this), 1000);
        }
        break;

        case 2:
        {
            int position = info.position;
            final Cursor cursor = adapter.getCursor();
            cursor.moveToPosition(position);
            // The _id is read as a string because RenameListener passes it as a bound SQL
            // argument.
            final String id = cursor.getString(0);
            InputDialog inputDialog = new InputDialog(getContext(), new RenameListener(this, id));
            inputDialog.titleResId = R.string.dialog_edit_title;
            inputDialog.hintResId = R.string.dialog_edit_hint;
            inputDialog.text = cursor.getString(1);
            inputDialog.show();
        }
        break;

        case 3:
        {
            // info.id is the adapter's row id, which SimpleCursorAdapter takes from the _id
            // column.
            long id = info.id;
            String filter = "_id=" + id;
            db.delete(table, filter, null);
            adapter.getCursor().requery();
            // Deleting the last row closes the dialog instead of showing an empty list.
            if (adapter.getCount() == 0) dismiss();
        }
        break;

        default:
            ret = super.onContextItemSelected(item);
            break;
        }

        return ret;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_saved_locations);

        // This setTitle writes into the layout's own title view, so it only works after
        // setContentView.
        setTitle((favorites) ? R.string.dialog_favorite_title : R.string.dialog_history_title);

        int menuVis = (favorites) ? View.VISIBLE : View.GONE;
        findViewById(R.id.dialog_menu).setVisibility(menuVis);
        findViewById(R.id.dialog_menu).setOnClickListener(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        listView = (DragSortListView) findViewById(R.id.saved_locations_list);
        // The "coord" column is lat and long joined with ", " by the query.
        adapter = new SimpleCursorAdapter(getContext(), R.layout.history_item, cursor,
                         new String[] {"_id", "name", "coord"},
                         new int[] {R.id.drag_handle, R.id.item_name, R.id.item_coord});
        adapter.setViewBinder(new ItemViewBinder());
        listView.setAdapter(adapter);

        // Scroll list down
        if (!favorites) {
            // History scrolls to its last row, the highest _id. Any exception from focusing or
            // selecting is ignored.
            try {
                listView.requestFocusFromTouch();
                listView.setSelection(adapter.getCount() - 1);
            }
            catch (Exception exc) {}
        }

        registerForContextMenu(listView);

        listView.setOnItemClickListener(new LocationItemClickListener(this));
        // The drop listener is attached in both modes.
        listView.setDropListener(new ReorderDropListener(this));
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 1, 0, R.string.menu_share);
        if (favorites) menu.add(0, 2, 0, R.string.menu_edit);
        menu.add(0, 3, 0, R.string.menu_delete);
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean ret;

        // Items with ids up to 3 go to the context-item handler above; others get the default
        // handling.
        if (item.getItemId() <= 3) {
            ret = onContextItemSelected(item);
        }
        else {
            ret = super.onMenuItemSelected(featureId, item);
        }

        return ret;
    }

    @Override
    protected final void onStop() {
        super.onStop();

        // onStop is also called directly by show() for an empty history.
        if ((cursor != null) && !cursor.isClosed()) cursor.close();
        db.close();
        dbHelper.close();
    }

    @Override
    public final void show() {
        // With a missing or empty cursor, show() does nothing. The constructor's empty-state
        // prompt is then the only feedback. An empty history never opens, so it releases the
        // cursor, database and helper here; empty favorites keep them for the import prompt.
        if ((cursor == null) || (cursor.getCount() <= 0)) {
            if (!favorites) onStop();
            return;
        }
        super.show();
    }

    @Override
    public final void setTitle(int titleId) {
        String title = getContext().getString(titleId);
        ((TextView) findViewById(R.id.dialog_saved_locations_title)).setText(title);
    }

    /**
     * The query runs here, before onCreate, so show() and onCreate both see a cursor that is
     * already loaded.
     */
    public SavedLocationsDialog(Main main, boolean isFavorites) {
        super(main);

        this.main = main;
        this.table = (isFavorites) ? "favorites" : "history";
        this.favorites = isFavorites;
        this.handler = new Handler();
        this.showAll = false;
        this.dbHelper = new LocationsDbHelper(getContext());
        this.db = dbHelper.getReadableDatabase();
        this.cursor = db.query(table, new String[] {"_id", "name", "lat", "long", "zoom",
                                                    "lat||', '||long as coord"}, null, null,
                               null, null, "_id");

        // For favorites, the prompt's OK leads to the import picker, and this dialog appears only
        // after a successful import fills the cursor.
        if ((cursor == null) || (cursor.getCount() == 0)) {
            if (isFavorites) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.favorites_empty)
                        .setPositiveButton(android.R.string.ok, new ImportClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
            else {
                Toast.makeText(getContext(), getContext().getString(R.string.history_empty),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the favorites menu, whose entries SavedMenuClickListener handles by index; the button
     * is visible only for favorites.
     */
    @Override
    public final void onClick(View v) {
        new AlertDialog.Builder(getContext())
                .setItems(R.array.saved_dialog_menu, new SavedMenuClickListener(this))
                .show();
    }
}
