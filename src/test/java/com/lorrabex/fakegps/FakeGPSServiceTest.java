/*
 * Robolectric tests that drive FakeGPSService directly, through start and stop intents, through
 * the boot receiver and through the Settings screen. Each test checks what reaches the shadowed
 * location manager, the foreground notification, the status broadcasts and the history table.
 * Every service comes from service(), which records its controller so stopRunners can end any
 * mocking left running. setUp lowers the update interval to 50 ms so repeated pushes show up
 * within short waits. Pushes and history writes arrive later than the call that causes them, so
 * assertions first wait for them through awaitFix or TestDevice.await.
 */
package com.lorrabex.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.lorrabex.BootReceiver;
import com.lorrabex.ShadowDeviceLocation;
import com.lorrabex.TestDevice;
import com.lorrabex.fakegpsdonatf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.GeoPoint;
import unnamed.LocationsDbHelper;

@RunWith(RobolectricTestRunner.class)
public class FakeGPSServiceTest {
    /**
     * Every controller handed out by service(), kept so stopRunners can reach each one that is
     * still mocking.
     */
    private final List<ServiceController<FakeGPSService>> started = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * Shadowed location service: pushed grows with each location sent, and testProviders holds the
     * providers currently added.
     */
    private ShadowDeviceLocation location;

    @Before
    public void setUp() {
        TestDevice.ready();
        prefs = PreferenceManager.getDefaultSharedPreferences(TestDevice.app());
        // At 50 ms several pushes fit into a short wait; the settings test raises the interval to
        // 3000 to show the opposite.
        prefs.edit().putString("update_interval", "50").apply();
        location = TestDevice.location();
    }

    @After
    public void stopRunners() {
        // Without this, a service left mocking would keep pushing after its test has ended.
        for (ServiceController<FakeGPSService> controller : started) {
            if (controller.get().isRunning()) controller.get().stopMocking();
        }
    }

    private ServiceController<FakeGPSService> service() {
        ServiceController<FakeGPSService> controller = TestDevice.service();
        started.add(controller);
        return controller;
    }

    private static String notificationText(Service service) {
        // Reads the text of the latest foreground notification; a service that never went
        // foreground makes this throw instead of returning.
        Notification n = shadowOf(service).getLastForegroundNotification();
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Polls until the provider's last known location lies within 1e-6 degrees of both coordinates,
     * then reads it again so the caller gets that fix.
     */
    private Location awaitFix(String provider, double lat, double lng) throws Exception {
        TestDevice.await(() -> {
            Location last = ((LocationManager) TestDevice.app().getSystemService("location")).getLastKnownLocation(provider);
            return last != null && Math.abs(last.getLatitude() - lat) < 1e-6 && Math.abs(last.getLongitude() - lng) < 1e-6;
        });
        return ((LocationManager) TestDevice.app().getSystemService("location")).getLastKnownLocation(provider);
    }

    private static Intent lastStatus() {
        Intent status = null;
        // Each match overwrites the previous one, so the last status broadcast sent wins; the
        // result is null when none was sent.
        for (Intent sent : shadowOf(TestDevice.app()).getBroadcastIntents()) {
            if (FakeGPSService.statusAction.equals(sent.getAction())) status = sent;
        }
        return status;
    }

    private static Intent start(Object lat, Object lng) {
        // replaceExtras installs the bundle from bundle(), so the value types chosen there decide
        // how the service has to parse the start.
        return new Intent(FakeGPSService.actionStart).replaceExtras(bundle(lat, lng));
    }

    private static android.os.Bundle bundle(Object lat, Object lng) {
        android.os.Bundle b = new android.os.Bundle();
        putAny(b, FakeGPSService.extraLatitude, lat);
        putAny(b, FakeGPSService.extraLongitude, lng);
        return b;
    }

    private static void putAny(android.os.Bundle b, String key, Object value) {
        // Picks the put method from the runtime type; a null is no instance of either type, so it
        // reaches putString and is stored as a null String.
        if (value instanceof Double) b.putDouble(key, (Double) value);
        else if (value instanceof Integer) b.putInt(key, (Integer) value);
        else b.putString(key, (String) value);
    }

    @Test
    public void startPushesPointNotifiesBroadcastsAndWritesAddressedHistory() throws Exception {
        TestDevice.geocoderAnswers("Champ de Mars, Paris", 48.8584, 2.2945);
        ServiceController<FakeGPSService> controller = service();
        FakeGPSService service = controller.get();
        // Longitude comes first: these arguments give a fix at latitude 48.8584, longitude 2.2945,
        // and this start is later followed by one history row named by the address.
        service.startMocking(2.2945, 48.8584, true);

        assertTrue(service.isRunning());
        // Before any address arrives, the notification shows the coordinates through
        // msg_fake_location.
        assertEquals(TestDevice.app().getString(R.string.msg_fake_location, 48.8584, 2.2945), notificationText(service));
        Intent status = lastStatus();
        // The status broadcast carries the point as a GeoPoint under "ll" and, after this start,
        // true under "ia".
        assertEquals(48.8584, ((GeoPoint) status.getSerializableExtra("ll")).getLatitude(), 1e-6);
        assertTrue(status.getBooleanExtra("ia", false));

        Location gps = awaitFix(LocationManager.GPS_PROVIDER, 48.8584, 2.2945);
        // With no settings changed, accuracy falls back to 42 and altitude to 0.
        assertEquals(42f, gps.getAccuracy(), 0f);
        assertEquals(0.0, gps.getAltitude(), 0.0);
        assertTrue(gps.getTime() > 0 && gps.getElapsedRealtimeNanos() > 0);
        // The network provider gets the same point as long as use_secondary_provider is left on.
        awaitFix(LocationManager.NETWORK_PROVIDER, 48.8584, 2.2945);
        int pushes = location.pushed.size();
        // Three further pushes after both fixes show that the point is re-sent on the 50 ms
        // interval, not pushed only once.
        TestDevice.await(() -> location.pushed.size() >= pushes + 3);

        TestDevice.await(() -> TestDevice.names("history").size() == 1);
        assertEquals("Champ de Mars, Paris", TestDevice.names("history").get(0));
        // the address also replaces the notification's text
        assertEquals("Champ de Mars, Paris", notificationText(service));

        // the system destroying the service ends the pushing too
        controller.destroy();
        assertFalse(service.isRunning());
        // Stopping also removes every test provider the service added.
        assertTrue(location.testProviders.isEmpty());
    }

    @Test
    public void pauseActionStopsPushingAndTellsTheUser() throws Exception {
        ServiceController<FakeGPSService> controller = service();
        FakeGPSService service = controller.get();
        service.startMocking(13.4132, 52.5219, false);
        awaitFix(LocationManager.GPS_PROVIDER, 52.5219, 13.4132);

        // The first action of the foreground notification is the pause button; its saved intent is
        // fed back as a tap would deliver it.
        Notification.Action pause = shadowOf(service).getLastForegroundNotification().actions[0];
        assertEquals("Pause", pause.title);
        Intent stop = shadowOf(pause.actionIntent).getSavedIntent();
        // A stop command returns START_NOT_STICKY, so the system does not recreate the stopped
        // service.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(stop, 0, 2));

        assertFalse(service.isRunning());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(TestDevice.app().getString(R.string.toast_stopped), ShadowToast.getTextOfLatestToast());
        // The default here is true, so only a broadcast that really carries false passes.
        assertFalse(lastStatus().getBooleanExtra("ia", true));
        assertTrue(location.testProviders.isEmpty());
        int pushes = location.pushed.size();
        // 200 ms spans four 50 ms intervals, so any timer left running would have pushed by now.
        Thread.sleep(200);
        assertEquals(pushes, location.pushed.size());
        assertTrue(TestDevice.names("history").isEmpty());
    }

    @Test
    public void otherAppsStartInDegreesMicrodegreesOrTextAndStop() throws Exception {
        FakeGPSService service = service().get();
        // text that is no number, or a missing extra, counts as 0
        Object[][] starts = {{48.8584, 2.2945}, {52500000, 13400000}, {"-33,8568", "151,2153"}, {"north", null}};
        // Expected fixes in the same order: degrees pass through, 52500000 and 13400000 divided by
        // one million give 52.5 and 13.4, and comma decimals read as -33.8568 and 151.2153.
        double[][] fixes = {{48.8584, 2.2945}, {52.5, 13.4}, {-33.8568, 151.2153}, {0, 0}};
        for (int i = 0; i < starts.length; i++) {
            // Every start, including the one falling back to 0, 0, adds its own history row, so
            // the wait is for i + 1 rows.
            service.onStartCommand(start(starts[i][0], starts[i][1]), 0, i + 1);
            awaitFix(LocationManager.GPS_PROVIDER, fixes[i][0], fixes[i][1]);
            // Copied into an effectively final local so the lambda can capture it.
            int rows = i + 1;
            TestDevice.await(() -> TestDevice.names("history").size() == rows);
        }
        // without an address a history row is named by its coordinates
        assertEquals("-33.856800, 151.215300", TestDevice.names("history").get(2));

        // An explicit stop returns START_NOT_STICKY, while a null intent, as on a system restart,
        // returns START_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(FakeGPSService.actionStop), 0, 5));
        assertFalse(service.isRunning());
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 6));
    }

    @Test
    public void bootResumesAtNewestHistoryOnlyWhenSet() throws Exception {
        LocationsDbHelper db = new LocationsDbHelper(TestDevice.app());
        // Rows go in as 'old' and then 'new', so the later row, at 41.8902, 12.4922, is the one
        // the receiver has to resume at.
        db.getWritableDatabase().execSQL("insert into history(name, lat, long) values ('old', 1.5, 2.5), ('new', 41.8902, 12.4922)");
        BootReceiver boot = new BootReceiver();
        boot.onReceive(TestDevice.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        // While start_on_boot is unset, the receiver starts no service at all.
        assertNull(shadowOf(TestDevice.app()).getNextStartedService());

        prefs.edit().putBoolean("start_on_boot", true).apply();
        boot.onReceive(TestDevice.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent resume = shadowOf(TestDevice.app()).getNextStartedService();
        // Robolectric only records started services, so the receiver's intent is handed to the
        // service by hand.
        assertEquals(FakeGPSService.actionStart, resume.getAction());

        FakeGPSService service = service().get();
        service.onStartCommand(resume, 0, 1);
        awaitFix(LocationManager.GPS_PROVIDER, 41.8902, 12.4922);
        // Waiting and then draining the main looper gives any history write time to land before
        // the rows are counted.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // one-shot: no history row of its own
        assertEquals(2, TestDevice.names("history").size());
    }

    /** What a preference does with a value the user confirmed. */
    private static void change(Settings settings, String key, Object value) {
        Preference pref = settings.findPreference(key);
        // The listener can veto a change; a false return leaves the stored value as it was, as the
        // real preference would.
        if (!pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) return;
        if (pref instanceof CheckBoxPreference) ((CheckBoxPreference) pref).setChecked((Boolean) value);
        else if (pref instanceof ListPreference) ((ListPreference) pref).setValue((String) value);
        else ((EditTextPreference) pref).setText((String) value);
        // Drains the main looper so work posted by the listener runs before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsReachTheRunningServiceAndEnableTheirDependents() throws Exception {
        TestDevice.geocoderAnswers("Plaza Mayor, Madrid", 40.4155, -3.7074);
        FakeGPSService service = service().get();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Preference altitude = settings.findPreference("altitude");
        Preference accuracy = settings.findPreference("accuracy");
        // Both dependents start disabled: altitude until use_altitude is on, accuracy until
        // mock_location is off.
        assertFalse(altitude.isEnabled());
        assertFalse(accuracy.isEnabled());

        change(settings, "use_altitude", true);
        assertTrue(altitude.isEnabled());
        change(settings, "altitude", "120.5");
        change(settings, "mock_location", false);
        assertTrue(accuracy.isEnabled());
        // The change already reaches the service's static fields, before any start.
        assertFalse(FakeGPSService.notifyOnUpdate);
        change(settings, "accuracy", "7");
        change(settings, "use_secondary_provider", false);
        change(settings, "show_icon", false);
        change(settings, "speed_multiplier", "2");
        // 3000 ms replaces the 50 ms from setUp, so no new push may appear during the 300 ms wait
        // below.
        change(settings, "update_interval", "3000");
        // The text preferences arrive parsed as floats: "7" becomes 7 and "2" becomes a multiplier
        // of 2.
        assertEquals(7f, FakeGPSService.accuracyMeters, 0f);
        assertEquals(2f, FakeGPSService.speedMultiplier, 0f);
        assertFalse(FakeGPSService.showIcon);

        service.startMocking(-3.7074, 40.4155, true);
        Location gps = awaitFix(LocationManager.GPS_PROVIDER, 40.4155, -3.7074);
        assertEquals(120.5, gps.getAltitude(), 1e-9);
        assertEquals(7f, gps.getAccuracy(), 0f);
        // without the status-bar icon the foreground notification still has a valid small icon
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        // With use_secondary_provider off, the network test provider is never added.
        assertFalse(location.testProviders.contains(LocationManager.NETWORK_PROVIDER));
        int pushes = location.pushed.size();
        // The history row shows that the address lookup has finished, so the notification check
        // below comes after it.
        TestDevice.await(() -> TestDevice.names("history").size() == 1);
        Thread.sleep(300);
        // one push a provider per 3 s, and no address in the notification
        assertEquals(pushes, location.pushed.size());
        assertEquals(TestDevice.app().getString(R.string.msg_fake_location, 40.4155, -3.7074), notificationText(service));
    }

    @Test
    public void loadPreferencesFallsBackOnEmptyOrBadValues() throws Exception {
        // The empty strings and "soon" cannot be parsed, and altitude 300 must be ignored while
        // use_altitude is off.
        prefs.edit().putString("speed_multiplier", "").putString("accuracy", "").putString("update_interval", "soon")
                .putBoolean("use_altitude", false).putString("altitude", "300").apply();
        FakeGPSService service = service().get();
        // The fallbacks, a multiplier of 1 and an accuracy of 42, are already in place before any
        // start.
        assertEquals(1f, FakeGPSService.speedMultiplier, 0f);
        assertEquals(42f, FakeGPSService.accuracyMeters, 0f);
        service.startMocking(1.0, 1.0, false);
        assertEquals(0.0, awaitFix(LocationManager.GPS_PROVIDER, 1.0, 1.0).getAltitude(), 0.0);

        prefs.edit().putBoolean("use_altitude", true).putString("altitude", "").apply();
        // The intent names "altitude" under "wc"; after that reload, an empty altitude still gives
        // 0 even with use_altitude on.
        service.loadPreferences(new Intent().putExtra("wc", "altitude"));
        service.startMocking(2.0, 2.0, false);
        assertEquals(0.0, awaitFix(LocationManager.GPS_PROVIDER, 2.0, 2.0).getAltitude(), 0.0);
    }
}
