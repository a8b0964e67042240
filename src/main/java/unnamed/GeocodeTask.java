/*
 * Turns a place name into up to five locations, or a point into at most one address, on a new
 * thread for each call, then posts the outcome to the main looper. execute sets only the query and
 * lookup sets only the point; run chooses the lookup by whether query is null. If both are null,
 * run fails inside its try, and the callback gets onError.
 */
package unnamed;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.lorrabex.App;

import java.util.List;

/**
 * Runs android.location.Geocoder off the main thread and hands the results, or the error, to the
 * callback on the main thread.
 */
public final class GeocodeTask implements Runnable {
    public interface GeocodeCallback {
        void onResults(GeocodeResult[] results);

        void onError(Exception e);
    }

    public static final class GeocodeResult {
        public final GeoPoint location;
        public final String address;

        GeocodeResult(final GeoPoint location, final String address) {
            this.location = location;
            this.address = address;
        }
    }

    final String query;
    final GeoPoint point;
    final GeocodeCallback callback;
    /**
     * The handler is created on the calling thread but bound to the main looper, so callbacks run
     * on the main thread whichever thread builds the task.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    GeocodeTask(final String query, final GeoPoint point, final GeocodeCallback callback) {
        this.query = query;
        this.point = point;
        this.callback = callback;
    }

    /** Place name to its locations. */
    public static void execute(final String query, final GeocodeCallback callback) {
        new Thread(new GeocodeTask(query, null, callback), "geocode").start();
    }

    /** Point to its address. */
    public static void lookup(final GeoPoint point, final GeocodeCallback callback) {
        new Thread(new GeocodeTask(null, point, callback), "geocode").start();
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            final Geocoder geocoder = new Geocoder(App.getContext());
            final List<Address> addresses = query != null
                    ? geocoder.getFromLocationName(query, 5)
                    : geocoder.getFromLocation(point.latitude, point.longitude, 1);
            // A null list from the geocoder gives an empty array, so the callback gets onResults
            // rather than onError.
            final GeocodeResult[] results = new GeocodeResult[addresses == null ? 0 : addresses.size()];
            for (int i = 0; i < results.length; i++) {
                final Address address = addresses.get(i);
                final StringBuilder text = new StringBuilder();
                // getMaxAddressLineIndex is -1 when an address has no lines, which leaves the text
                // empty; lines "a" and "b" become "a, b".
                for (int line = 0; line <= address.getMaxAddressLineIndex(); line++) {
                    text.append(line > 0 ? ", " : "").append(address.getAddressLine(line));
                }
                results[i] = new GeocodeResult(
                        new GeoPoint(address.getLatitude(), address.getLongitude()), text.toString());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResults(results);
                }
            });
        } catch (final Exception e) {
            // Any Exception here reaches onError, including the geocoder's IOException or a null
            // point.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }
}
