/*
 * Robolectric tests that drive the saved-locations dialog through the main activity's navigation
 * menu. Rows are seeded straight into the favorites or history table with SQL, and the dialog is
 * opened by menu id. Tests act on it through context-menu entries, the dialog's own menu, row
 * clicks and the list's drop listener. Results are read back through the adapter's row views, the
 * database, started intents, toasts and the map controller. The helpers idle the main looper after
 * each action, so posted work and dialogs exist before anything is checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrabex.TestDevice;
import com.lorrabex.fakegps.ui.Main;
import com.lorrabex.fakegpsdonatf.R;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SavedLocationsDialogTest {
    private Main main;
    private LocationsDbHelper db;

    @Before
    public void setUp() {
        // Readies the test device before the activity is opened; the helper is then taken from
        // that activity, so each test starts on a fresh instance.
        TestDevice.ready();
        main = TestDevice.open(new Intent(Intent.ACTION_MAIN)).get();
        db = Main.getDbHelper(main);
    }

    private void add(String table, String name, double lat, double lng, int zoom) {
        // Values are bound as arguments, so names with quotes or commas go in as is; the table
        // name is concatenated, so only literal table names may be passed.
        db.getWritableDatabase().execSQL("insert into " + table + "(name, lat, long, zoom) values (?, ?, ?, ?)",
                new Object[] {name, lat, lng, zoom});
    }

    private SavedLocationsDialog open(int menuItem) {
        main.onNavigationItemSelected(new RoboMenuItem(menuItem));
        // Without idling, work posted by the menu handler has not run and the latest dialog would
        // be stale.
        ShadowLooper.idleMainLooper();
        // Yields null when something else came up instead, such as the empty-favorites offer or
        // the empty-history toast.
        return ShadowDialog.getLatestDialog() instanceof SavedLocationsDialog
                ? (SavedLocationsDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's handler finish its posted work before the caller inspects toasts or
        // dialogs.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> rows(SavedLocationsDialog dialog) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < dialog.adapter.getCount(); i++) {
            // Each row is inflated fresh with a null convertView and rendered as name, a space,
            // then coordinates, for example "Eiffel 48.8584, 2.2945".
            View row = dialog.adapter.getView(i, null, dialog.listView);
            rows.add(((TextView) row.findViewById(R.id.item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_coord)).getText());
        }
        return rows;
    }

    /** Picks a context-menu entry on a row, as the window does. */
    private static void contextMenu(SavedLocationsDialog dialog, int entry, int position) {
        // The dialog's context-menu handler reads the row from getMenuInfo, so the menu item is
        // subclassed to return this position and id.
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                dialog.listView, position, dialog.adapter.getItemId(position));
        dialog.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(entry) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    private static void menu(SavedLocationsDialog dialog, int entry) {
        // Opens the dialog's menu, which appears as a list alert; the tests use entry 0 for drag
        // handles, 1 for export and 2 for import.
        dialog.findViewById(R.id.dialog_menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    private static File file(String name, String text) throws Exception {
        // Files go in external storage, where the import picker lists them; the writer is closed
        // so the text is flushed before any read.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void favouritesGoShareRenameDeleteAndReorder() {
        add("favorites", "Eiffel", 48.8584, 2.2945, 15);
        add("favorites", "Colosseum", 41.8902, 12.4922, 14);
        add("favorites", "Big Ben", 51.5007, -0.1246, 13);
        SavedLocationsDialog dialog = open(R.id.menu_favorite);
        assertTrue(dialog.isShowing());
        // Rows come out in insertion order, each formatted from its latitude and longitude.
        assertEquals(Arrays.asList("Eiffel 48.8584, 2.2945", "Colosseum 41.8902, 12.4922", "Big Ben 51.5007, -0.1246"), rows(dialog));

        // Entry 1 on row 0 shares Eiffel: a chooser wraps a text intent built from the share
        // pattern, and the dialog is gone after a second.
        contextMenu(dialog, 1, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_pattern, "Eiffel", 48.8584, 2.2945), share.getStringExtra(Intent.EXTRA_TEXT));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());

        dialog = open(R.id.menu_favorite);
        contextMenu(dialog, 2, 1);
        // Entry 2 on row 1 asks for a new name; a blank name is refused, "Rome" is taken, and then
        // entry 3 deletes row 2 (Big Ben).
        assertFalse(TestDevice.input(" "));
        assertTrue(TestDevice.input("Rome"));
        contextMenu(dialog, 3, 2);
        assertEquals(Arrays.asList("Eiffel 48.8584, 2.2945", "Rome 41.8902, 12.4922"), rows(dialog));

        // dragging the first row below the second, as the list's drop listener
        DragSortListViewDropListener.of(dialog).drop(0, 1);
        // Reopening reads the order back from storage, so the swapped rows show the drop was
        // persisted.
        dialog = open(R.id.menu_favorite);
        assertEquals(Arrays.asList("Rome 41.8902, 12.4922", "Eiffel 48.8584, 2.2945"), rows(dialog));

        // Clicking position 1, now Eiffel, closes the dialog and moves the map to that row's zoom
        // 15 and latitude.
        dialog.listView.performItemClick(null, 1, dialog.adapter.getItemId(1));
        assertFalse(dialog.isShowing());
        assertEquals(15, Main.getMapController(main).getZoom());
        assertEquals(48.8584, Main.getMapController(main).getCenter().getLatitude(), 1e-4);

        dialog = open(R.id.menu_favorite);
        contextMenu(dialog, 3, 0);
        // Deleting position 0 twice empties the list, and the empty dialog closes itself.
        contextMenu(dialog, 3, 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuShowsHandlesExportsAndImports() throws Exception {
        add("favorites", "Eiffel", 48.8584, 2.2945, 15);
        SavedLocationsDialog dialog = open(R.id.menu_favorite);
        View handle = dialog.adapter.getView(0, null, dialog.listView).findViewById(R.id.drag_handle);
        // Drag handles stay hidden until menu entry 0 is chosen, and re-rendered rows then show
        // them.
        assertEquals(View.GONE, handle.getVisibility());
        menu(dialog, 0);
        handle = dialog.adapter.getView(0, null, dialog.listView).findViewById(R.id.drag_handle);
        assertEquals(View.VISIBLE, handle.getVisibility());

        menu(dialog, 1);
        assertTrue(TestDevice.input("mine"));
        File mine = new File(Environment.getExternalStorageDirectory(), "mine.json");
        assertEquals(db.exportJson().toString(), new String(java.nio.file.Files.readAllBytes(mine.toPath())));
        // With mine.json already holding "old", exporting again asks before overwriting;
        // confirming replaces it with the current export.
        file("mine.json", "old");
        menu(dialog, 1);
        TestDevice.input("mine");
        assertEquals(main.getString(R.string.file_exists, "mine.json"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals(db.exportJson().toString(), new String(java.nio.file.Files.readAllBytes(mine.toPath())));

        menu(dialog, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Importing the first listed file adds its row next to the existing one rather than
        // replacing it, so Eiffel appears twice.
        assertEquals(Arrays.asList("Eiffel 48.8584, 2.2945", "Eiffel 48.8584, 2.2945"), rows(dialog));

        // Each file hits one failure: a.json is cut-off JSON, b.json is a directory, and c.json is
        // valid but the table was dropped so the write fails.
        String[] errors = {"Import error: wrong JSON format", "Import error: can't read ", "Import error: can't update DB"};
        file("a.json", "[{\"name\": ");
        new File(Environment.getExternalStorageDirectory(), "b.json").mkdir();
        file("c.json", "[]");
        db.getWritableDatabase().execSQL("drop table favorites");
        for (int i = 0; i < errors.length; i++) {
            menu(dialog, 2);
            AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
            List<CharSequence> names = Arrays.asList(shadowOf(files).getItems());
            // Files are picked by name, so the picker's listing order does not matter; startsWith
            // allows text after each error prefix.
            shadowOf(files).clickOnItem(names.indexOf(new String[] {"a.json", "b.json", "c.json"}[i]));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(errors[i]));
        }
    }

    @Test
    public void emptyFavouritesOfferImport() throws Exception {
        // With no favorites an alert is offered instead of the list; confirming it with no files
        // to import only toasts.
        open(R.id.menu_favorite);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.favorites_empty), shadowOf(offer).getTitle().toString());
        confirm();
        assertEquals(main.getString(R.string.error_nothing_import), ShadowToast.getTextOfLatestToast());

        file("saved.json", "[{\"name\": \"Eiffel\", \"lat\": 48.8584, \"long\": 2.2945, \"zoom\": 15}]");
        open(R.id.menu_favorite);
        confirm();
        // Once saved.json exists, confirming the offer and picking the file opens the list with
        // the imported row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SavedLocationsDialog dialog = (SavedLocationsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("Eiffel 48.8584, 2.2945"), rows(dialog));
    }

    @Test
    public void historyOpensAtLastGoesSharesAndDeletes() {
        open(R.id.menu_history);
        assertEquals(main.getString(R.string.history_empty), ShadowToast.getTextOfLatestToast());

        // Thirty rows, where "place i" has latitude and longitude i and zoom 0.
        for (int i = 0; i < 30; i++) add("history", "place " + i, i, i, 0);
        SavedLocationsDialog dialog = open(R.id.menu_history);
        // History hides the dialog menu, and the list opens scrolled to its last row, position 29.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_menu).getVisibility());
        assertEquals(29, dialog.listView.getLastVisiblePosition());
        contextMenu(dialog, 1, 29);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_pattern, "place 29", 29.0, 29.0), share.getStringExtra(Intent.EXTRA_TEXT));
        // Deleting position 0 leaves 29 rows, so clicking the new first row goes to place 1 at
        // latitude 1.
        contextMenu(dialog, 3, 0);
        assertEquals(29, dialog.adapter.getCount());
        dialog.listView.performItemClick(null, 0, dialog.adapter.getItemId(0));
        assertEquals(1.0, Main.getMapController(main).getCenter().getLatitude(), 0.2);
    }

    @Test
    public void reorderShiftsRowsBetweenAndKeepsIdsBelowOffset() {
        for (int i = 1; i <= 5; i++) add("favorites", "f" + i, i, i, 1);
        SavedLocationsDialog dialog = open(R.id.menu_favorite);
        // drop(3, 1) moves f4 up to index 1 and shifts f2 and f3 down; drop(0, 4) then sends f1 to
        // the end.
        DragSortListViewDropListener.of(dialog).drop(3, 1);
        assertEquals(Arrays.asList("f1", "f4", "f2", "f3", "f5"), TestDevice.names("favorites"));
        DragSortListViewDropListener.of(dialog).drop(0, 4);
        assertEquals(Arrays.asList("f4", "f2", "f3", "f5", "f1"), TestDevice.names("favorites"));
        // After both moves the ids still span exactly 1 to 5, the same range five inserts gave.
        Cursor ids = db.getReadableDatabase().rawQuery("select min(_id), max(_id) from favorites", null);
        ids.moveToFirst();
        assertEquals(1, ids.getInt(0));
        assertEquals(5, ids.getInt(1));
        ids.close();
    }

    @Test
    public void jsonRoundTripAndBadTextAddsNothing() throws Exception {
        add("favorites", "Eiffel", 48.8584, 2.2945, 15);
        add("favorites", "Rome", 41.8902, 12.4922, 14);
        String json = db.exportJson().toString();
        db.getWritableDatabase().execSQL("delete from favorites");
        db.importJson(json);
        // Exporting, clearing the table and importing the result gives back the identical JSON
        // string.
        assertEquals(json, db.exportJson().toString());
        try {
            // The second object has no lat, so importJson throws; the table still holds only
            // Eiffel and Rome, so the valid first object was not kept either.
            db.importJson("[{\"name\": \"ok\", \"lat\": 1, \"long\": 2}, {\"name\": \"no lat\"}]");
            throw new AssertionError("bad JSON imported");
        } catch (JSONException expected) {
            assertEquals(Arrays.asList("Eiffel", "Rome"), TestDevice.names("favorites"));
        }
    }

    /** The drop listener that the dialog gave its DragSortListView. */
    static final class DragSortListViewDropListener {
        /**
         * Reads the private mDropListener field of the list through reflection, so drop runs the
         * dialog's reorder code without a touch drag; this depends on the library keeping that
         * field name.
         */
        static com.mobeta.android.dslv.DragSortListView.DropListener of(SavedLocationsDialog dialog) {
            return ReflectionHelpers.getField(dialog.listView, "mDropListener");
        }
    }
}
