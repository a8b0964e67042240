package unnamed;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.lorrabex.App;
import com.lorrabex.fakegps.FakeGPSService;

import java.util.HashMap;
import java.util.Map;

/**
 * While its thread runs, pushes the set location of each provider into the LocationManager's
 * test providers once every interval.
 */
public final class FakeLocationRunner implements Runnable {
    public static final String PRIMARY_PROVIDER = LocationManager.GPS_PROVIDER;
    public static final String SECONDARY_PROVIDER = LocationManager.NETWORK_PROVIDER;
    public static int threadCount;
    /** The thread that pushes; a thread that is no longer this one ends. */
    public volatile Thread thread;
    private volatile int interval = 3000;
    private volatile float altitude;
    private final Map<String, GeoPoint> locations = new HashMap<String, GeoPoint>();
    private final LocationManager locationManager =
            (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);

    /** Adds the provider as a test provider the first time it is set. */
    public final synchronized void setLocation(final String provider, final GeoPoint point) {
        if (!locations.containsKey(provider)) {
            locationManager.addTestProvider(provider, false, false, false, false, true, true, true,
                    Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            locationManager.setTestProviderEnabled(provider, true);
        }
        locations.put(provider, point);
    }

    public final void setInterval(final int interval) {
        this.interval = interval;
    }

    public final void setAltitude(final float altitude) {
        this.altitude = altitude;
    }

    public final boolean isRunning() {
        final Thread current = thread;
        return current != null && current.isAlive();
    }

    /** Ends the thread and removes the test providers, so the real ones report again. */
    public final synchronized void stop() {
        final Thread current = thread;
        thread = null;
        if (current != null) {
            current.interrupt();
        }
        for (String provider : locations.keySet()) {
            locationManager.removeTestProvider(provider);
        }
        locations.clear();
    }

    @Override // java.lang.Runnable
    public final void run() {
        while (thread == Thread.currentThread()) {
            synchronized (this) {
                for (Map.Entry<String, GeoPoint> entry : locations.entrySet()) {
                    final Location location = new Location(entry.getKey());
                    location.setLatitude(entry.getValue().latitude);
                    location.setLongitude(entry.getValue().longitude);
                    location.setAccuracy(FakeGPSService.accuracyMeters);
                    location.setAltitude(altitude);
                    location.setTime(System.currentTimeMillis());
                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    locationManager.setTestProviderLocation(entry.getKey(), location);
                }
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // stop() interrupts the sleep; the loop test ends the thread
            }
        }
    }
}
