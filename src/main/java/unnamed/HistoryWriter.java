package unnamed;

import android.content.ContentValues;

import java.util.Locale;

/**
 * Writes the started point to the history, named by its found address, or by its coordinates
 * when none is found.
 */
public final class HistoryWriter implements GeocodeTask.GeocodeCallback {
    final LocationsDbHelper dbHelper;
    public double latitude;
    public double longitude;

    public HistoryWriter(final LocationsDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override // unnamed.GeocodeTask.GeocodeCallback
    public final void onResults(final GeocodeTask.GeocodeResult[] results) {
        write(results.length > 0 && results[0].address.length() > 0 ? results[0].address : null);
    }

    @Override // unnamed.GeocodeTask.GeocodeCallback
    public final void onError(final Exception e) {
        write(null);
    }

    private void write(final String address) {
        final ContentValues cv = new ContentValues();
        cv.put("name", address != null ? address
                : String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
        cv.put("lat", latitude);
        cv.put("long", longitude);
        dbHelper.getWritableDatabase().insert("history", "_id", cv);
    }
}
