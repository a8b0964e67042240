/*
 * Saves the given map point as a favorite. It converts the point's microdegree coordinates to
 * degrees and inserts a favorites row holding the input name, latitude, longitude and the map's
 * current zoom.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lorrabex.fakegps.ui.Main;
import org.osmdroid.api.IGeoPoint;

final public class SaveLocationListener implements InputDialog.InputCallback {
    final Main main;
    final IGeoPoint location;

    public SaveLocationListener(Main main, IGeoPoint location) {
        this.main = main;
        this.location = location;
    }

    @Override
    public final boolean onInput(String name) {
        // Microdegrees are divided by 1E6, so 48856600 becomes 48.8566.
        double lat = location.getLatitudeE6() / 1E6;
        double lon = location.getLongitudeE6() / 1E6;

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("lat", lat);
        cv.put("long", lon);
        cv.put("zoom", Main.getMapController(main).getZoom());

        SQLiteDatabase db = Main.getDbHelper(main).getWritableDatabase();
        db.insert("favorites", "_id", cv);
        // Returns true whatever the name, including an empty one, and whatever insert returned.
        return true;
    }
}
