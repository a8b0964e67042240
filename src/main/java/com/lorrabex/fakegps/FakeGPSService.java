/*
 * Foreground service that feeds a fake position to FakeLocationRunner, keeps an ongoing
 * notification, and broadcasts the current point and running state. onStartCommand sends start
 * intents to startMocking and stop intents to stopMocking. startMocking sets the point on the
 * providers, starts the runner thread if it is not running, refreshes the notification and can
 * trigger geocode lookups for an address notification and a history row. Preferences are copied
 * into static fields and into the runner by loadPreferences, once in onCreate and again per key
 * when the settings receiver fires. The action and extra strings are read through App.getContext
 * at class load.
 */
package com.lorrabex.fakegps;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lorrabex.App;
import com.lorrabex.fakegps.ui.Main;
import com.lorrabex.fakegpsdonatf.R;

import unnamed.AddressNotifier;
import unnamed.FakeLocationRunner;
import unnamed.GeocodeTask;
import unnamed.GeoPoint;
import unnamed.LocationsDbHelper;
import unnamed.HistoryWriter;
import unnamed.PrefKeys;
import unnamed.PrefsChangedReceiver;

public class FakeGPSService extends Service {

    private static final String lastStatus = null;
    public String statusText;
    /**
     * These statics are written only by loadPreferences and are shared by every instance of the
     * service.
     */
    public static boolean showIcon;
    public static boolean notifyOnUpdate;
    public static boolean useSecondaryProvider;
    private final FakeLocationRunner fakeLocationRunner = new FakeLocationRunner();
    private GeoPoint lastLocation;
    public static float speedMultiplier;
    public static float accuracyMeters;
    private HistoryWriter historyWriter;
    LocationsDbHelper dbHelper;
    /**
     * Initialized when the class loads, so App.onCreate must already have stored the context.
     */
    public static final String actionStart = App.getContext().getString(R.string.i_sta);
    public static final String actionStop = App.getContext().getString(R.string.i_sto);
    public static final String extraLatitude = App.getContext().getString(R.string.i_stl);
    public static final String extraLongitude = App.getContext().getString(R.string.i_stg);
    public static final String extraOneShot = App.getContext().getString(R.string.i_noh);
    public static final String statusAction = App.getContext().getString(R.string.i_rtu);
    protected static int defaultCapacity = 64;
    private static String[] decimalSeparators;

    static {
        // Pick which separator to replace when parsing coordinate strings
        Double d = null;
        try {
            d = Double.valueOf("1.00");
        } catch (NumberFormatException e) {
            // intentionally left blank
        }

        // Double.valueOf ignores the locale and parses "1.00", so d is non-null here. Commas in
        // coordinate strings are then replaced by dots before parsing.
        if (d != null) {
            decimalSeparators = new String[]{",", "."};
        } else {
            decimalSeparators = new String[]{".", ","};
        }
    }


    /**
     * A Double is used as it is. An Integer is read as microdegrees, so 48858370 becomes 48.85837.
     * A String has its separator replaced first, so "48,85837" parses as 48.85837. A null, any
     * other type, or an unparseable string gives 0.
     */
    private static double parseCoordinate(Object object) {
        double coordinate = 0;
        try {
            if (object instanceof Double) {
                coordinate = (Double) object;
            } else if (object instanceof Integer) {
                coordinate = (Integer) object / 1E6;
            } else if (object instanceof String) {
                coordinate = Double.parseDouble(object.toString().replaceAll(
                        decimalSeparators[0], decimalSeparators[1]));
            }
        } catch (NullPointerException ignored) {
        } catch (NumberFormatException ignored) {
        }
        return coordinate;
    }

    public static void updateStatus(final FakeGPSService service, final String text) {
        service.showNotification(text);
    }

    @SuppressWarnings("deprecation")
    private void showNotification(final String text) {
        statusText = text;
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, Main.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.service_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pi)
                .setOngoing(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notification.setVisibility(Notification.VISIBILITY_SECRET);
            notification.setCategory(Notification.CATEGORY_STATUS);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            notification.setShowWhen(false);
            // Minimum priority keeps the icon out of the status bar when the user turned the icon
            // off.
            if (!showIcon) {
                notification.setPriority(Notification.PRIORITY_MIN);
            }
        } else {
            notification.setWhen(0);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification.addAction(android.R.drawable.ic_media_pause, "Pause",
                    PendingIntent.getService(this, 0, new Intent(this,
                            FakeGPSService.class).setAction(actionStop), 0));
        }

        // Before API 16, getNotification stands in for build.
        startForeground(100, Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                ? notification.build() : notification.getNotification());
    }

    public static String getLastStatus() {
        return lastStatus;
    }

    private void broadcastLocation() {
        // The broadcast goes only to the fixed package. It carries the last point under "ll" and
        // the running state under "ia".
        sendBroadcast(new Intent(statusAction)
                .setPackage("com.example.fakegpsdonate")
                .putExtra("ll", lastLocation)
                .putExtra("ia", isRunning()));
    }

    /**
     * Synchronized with startMocking, so a start and a stop on this instance cannot interleave.
     * lastLocation is left as it is, so the broadcast still reports the last point.
     */
    public final synchronized void stopMocking() {
        fakeLocationRunner.stop();
        stopForeground(true);
        Toast.makeText(this, R.string.toast_stopped, Toast.LENGTH_SHORT).show();
        broadcastLocation();
    }

    /**
     * Longitude comes first here, and onStartCommand passes the values in that order. The int cast
     * truncates to microdegrees, so a latitude of 48.8583701 becomes 48858370.
     */
    public final synchronized void startMocking(double longitude, double latitude,
                                                boolean writeHistory) {
        GeoPoint ll = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        fakeLocationRunner.setLocation(FakeLocationRunner.PRIMARY_PROVIDER, ll);
        fakeLocationRunner.setLocation("g", ll);
        if (useSecondaryProvider) {
            fakeLocationRunner.setLocation(FakeLocationRunner.SECONDARY_PROVIDER, ll);
        }
        // A new named thread is started only when the runner is idle. Repeated starts just move
        // the point the running thread reports.
        if (!fakeLocationRunner.isRunning()) {
            fakeLocationRunner.thread = new Thread(fakeLocationRunner,
                    "runner-" + FakeLocationRunner.threadCount++);
            fakeLocationRunner.thread.start();
        }
        lastLocation = GeoPoint.fromPoint(ll);
        showNotification(getString(R.string.msg_fake_location, latitude, longitude));
        broadcastLocation();

        // The historyWriter fields must be set before it goes to GeocodeTask as the callback,
        // because one writer is shared by every start.
        if (notifyOnUpdate) {
            GeocodeTask.lookup(ll, new AddressNotifier(this));
        }
        // writeHistory is false for one-shot starts. The coordinates are set on historyWriter
        // before it is handed to the lookup as the callback.
        if (writeHistory) {
            historyWriter.longitude = longitude;
            historyWriter.latitude = latitude;
            GeocodeTask.lookup(ll, historyWriter);
        }
    }

    /**
     * The "wc" extra names the single preference that changed. A null intent or a missing extra
     * reloads all of them. Empty strings fall back to the same defaults getString uses.
     */
    public final void loadPreferences(final Intent intent) {
        String key = null;
        if (intent != null) {
            key = intent.getStringExtra("wc");
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (key == null || PrefKeys.SHOW_ICON.equals(key)) {
            showIcon = sp.getBoolean(PrefKeys.SHOW_ICON, true);
        }
        if (key == null || PrefKeys.SPEED_MULTIPLIER.equals(key)) {
            String value = sp.getString( PrefKeys.SPEED_MULTIPLIER, "1");
            if (value == null || value.length() <= 0) {
                value = "1";
            }
            speedMultiplier = Float.parseFloat(value);
        }
        if (key == null || PrefKeys.ACCURACY.equals(key)) {
            String value = sp.getString(PrefKeys.ACCURACY, "42");
            if (value == null || value.length() <= 0) {
                value = "42";
            }
            accuracyMeters = Float.parseFloat(value);
        }
        if (key == null || PrefKeys.NOTIFY_ON_UPDATE.equals(key)) {
            notifyOnUpdate = sp.getBoolean(PrefKeys.NOTIFY_ON_UPDATE, true);
        }
        if (key == null || PrefKeys.UPDATE_INTERVAL.equals(key)) {
            String value = sp.getString(PrefKeys.UPDATE_INTERVAL, "3000");
            Integer delayMs = 3000;
            // A non-numeric or null interval string throws NumberFormatException and leaves the
            // 3000 ms default.
            try {
                delayMs = Integer.valueOf(value);
            } catch (NumberFormatException ignored) {
            }
            fakeLocationRunner.setInterval(delayMs);
        }
        // A change to either key recomputes altitude. Altitude is 0 unless the checkbox is on, and
        // an empty value also counts as 0.
        if (key == null
                || PrefKeys.USE_ALTITUDE.equals(key)
                || PrefKeys.ALTITUDE.equals(key)) {
            float altitude = 0f;
            final boolean useAltitude = sp.getBoolean(PrefKeys.USE_ALTITUDE, false);
            String altitudeValue = sp.getString(PrefKeys.ALTITUDE, null);
            if (useAltitude) {
                if (altitudeValue == null || altitudeValue.length() <= 0) {
                    altitudeValue = "0";
                }
                altitude = Float.parseFloat(altitudeValue);
            }
            fakeLocationRunner.setAltitude(altitude);
        }
        if (key == null || PrefKeys.USE_SECONDARY_PROVIDER.equals(key)) {
            useSecondaryProvider = sp.getBoolean(PrefKeys.USE_SECONDARY_PROVIDER, true);
        }
    }

    public final boolean isRunning() {
        // A new binder is created on each bind, and its getService hands back this instance for
        // in-process callers.
        return fakeLocationRunner != null && fakeLocationRunner.isRunning();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        // A single HistoryWriter is built here and reused by every startMocking call.
        dbHelper = new LocationsDbHelper(this);
        historyWriter = new HistoryWriter(dbHelper);
        loadPreferences(null);
        // settingsReceiver is set by its field initializer when the service is constructed, so it
        // is non-null here. It stays registered until onDestroy.
        registerReceiver(settingsReceiver, new IntentFilter(Settings.settingsChangedAction));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(settingsReceiver);
        fakeLocationRunner.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the intent is null, so neither branch runs and START_STICKY is
        // returned. A start passes the inverse of the one-shot extra as writeHistory.
        final String action = intent != null ? intent.getAction() : null;
        int startMode = START_STICKY;
        if (actionStart.equals(action)) {
            startMocking(parseCoordinate(intent.getExtras().get(extraLongitude)),
                    parseCoordinate(intent.getExtras().get(extraLatitude)),
                    !intent.getBooleanExtra(extraOneShot, false));
        } else if (actionStop.equals(action)) {
            stopMocking();
            // After a stop, the system is not asked to recreate the service.
            startMode = START_NOT_STICKY;
        }
        return startMode;
    }

    BroadcastReceiver settingsReceiver = new PrefsChangedReceiver(this);

    public final class LocalBinder extends Binder {
        public FakeGPSService getService() {
            return FakeGPSService.this;
        }
    }
}
