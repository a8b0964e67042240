package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's database: the tables favorites and history, each with the columns _id, name, lat,
 * long and zoom, in that order.
 */
public final class LocationsDbHelper extends SQLiteOpenHelper {
    static final String[] COLUMNS = {"name", "lat", "long", "zoom"};

    public LocationsDbHelper(final Context context) {
        super(context, "locations.db", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(final SQLiteDatabase db) {
        for (String table : new String[] {"favorites", "history"}) {
            db.execSQL("create table " + table
                    + " (_id integer primary key, name text, lat real, long real, zoom integer)");
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    /**
     * Adds each object of the array, with the keys of exportJson, as a favorite.
     */
    public final void importJson(final String json) throws JSONException {
        final JSONArray array = new JSONArray(json);
        final SQLiteDatabase db = getWritableDatabase();
        // all or nothing: an item with a missing key rolls back the ones before it
        db.beginTransaction();
        try {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject item = array.getJSONObject(i);
                final ContentValues cv = new ContentValues();
                cv.put("name", item.getString("name"));
                cv.put("lat", item.getDouble("lat"));
                cv.put("long", item.getDouble("long"));
                cv.put("zoom", item.optInt("zoom"));
                db.insert("favorites", "_id", cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The favorites in list order, one object each with the keys name, lat, long and zoom.
     */
    public final JSONArray exportJson() {
        final JSONArray array = new JSONArray();
        final Cursor cursor = getReadableDatabase().query("favorites", COLUMNS, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                array.put(new JSONObject().put("name", cursor.getString(0))
                        .put("lat", cursor.getDouble(1))
                        .put("long", cursor.getDouble(2))
                        .put("zoom", cursor.getInt(3)));
            }
        } catch (JSONException e) {
            // only thrown for non-finite numbers, which the columns never hold
        } finally {
            cursor.close();
        }
        return array;
    }
}
