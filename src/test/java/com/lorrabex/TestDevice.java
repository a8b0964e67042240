package com.lorrabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Process;
import android.widget.EditText;

import com.lorrabex.fakegps.FakeGPSService;
import com.lorrabex.fakegps.ui.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.LocationsDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the device gives the app: the user's mock-location choice, GPS and storage state, and the
 * system creating the service that Main binds to.
 */
public final class TestDevice {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The developer-options choice of this app as the mock location app. */
    public static void allowMockLocation(boolean allowed) {
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        ((ShadowAppOpsManager) shadowOf(ops)).setMode(AppOpsManager.OPSTR_MOCK_LOCATION,
                Process.myUid(), "com.example.fakegpsdonate",
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** A phone with GPS on, storage mounted and mock location allowed. */
    public static void ready() {
        ShadowDeviceGeocoder.reset();
        allowMockLocation(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Creates the service as the system would, and hands its binder to whoever binds. */
    public static ServiceController<FakeGPSService> service() {
        ServiceController<FakeGPSService> controller =
                Robolectric.buildService(FakeGPSService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), FakeGPSService.class), controller.get().onBind(null));
        return controller;
    }

    /** The device's location service, with its test providers. */
    public static ShadowDeviceLocation location() {
        return (ShadowDeviceLocation) Shadow.extract(app().getSystemService(Context.LOCATION_SERVICE));
    }

    /** The device's geocoder answers every lookup with this one address. */
    public static void geocoderAnswers(String line, double lat, double lng) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        ShadowDeviceGeocoder.answers = Collections.singletonList(address);
    }

    /** Runs the main looper until the condition holds; other threads post their results there. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met");
            Thread.sleep(10);
        }
    }

    /** Types into the shown input dialog and presses OK; true when the dialog closed. */
    public static boolean input(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return !dialog.isShowing();
    }

    /** The names in the table, in list order. */
    public static List<String> names(String table) {
        Cursor c = new LocationsDbHelper(app()).getReadableDatabase()
                .rawQuery("select name from " + table + " order by _id", null);
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    /** Opens Main with the intent, after the service exists. */
    public static ActivityController<Main> open(Intent intent) {
        service();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }
}
