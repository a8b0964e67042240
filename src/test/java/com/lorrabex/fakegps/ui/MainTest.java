/*
 * Robolectric tests of the Main map screen: opening it from launch, share, view and vendor
 * intents, its start and stop buttons, and search through the shadowed geocoder. They also cover
 * the drawer dialogs for typed coordinates and favorites, and the dialogs shown when mock
 * locations, GPS or storage are unavailable. Each test opens a fresh activity through TestDevice
 * and acts on it through views, menu items or Main's static accessors for its map controller,
 * service, search view and database. Positions are checked with assertCenter, whose tolerance
 * follows the current zoom. Later results such as toasts or button visibility are polled with
 * TestDevice.await.
 */
package com.lorrabex.fakegps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lorrabex.ShadowDeviceGeocoder;
import com.lorrabex.TestDevice;
import com.lorrabex.fakegps.FakeGPSService;
import com.lorrabex.fakegpsdonatf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.TileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.Links;
import unnamed.OsmMapProvider;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Before
    public void setUp() {
        TestDevice.ready();
    }

    private static Main open() {
        // Opens Main as the launcher would and returns the created activity.
        return TestDevice.open(new Intent(Intent.ACTION_MAIN)).get();
    }

    /** Within a pixel of the map's current zoom, the finest that osmdroid places a center. */
    private static void assertCenter(Main main, double lat, double lng) {
        IGeoPoint center = Main.getMapController(main).getCenter();
        // The world's width in degrees over the tile size shifted left by the zoom; with a
        // 256-pixel tile at zoom 12 that is 360 / 1048576, about 0.00034 degrees, and the same
        // bound serves for latitude.
        double pixel = 360.0 / (TileSystem.getTileSize() << Main.getMapController(main).getZoom());
        assertEquals(lat, center.getLatitude(), pixel);
        assertEquals(lng, center.getLongitude(), pixel);
    }

    private static void select(Main main, int itemId) {
        // RoboMenuItem stands in for a drawer item and carries only the given id.
        main.onNavigationItemSelected(new RoboMenuItem(itemId));
    }

    @Test
    public void opensMapScreenAtDefaultThenSavedSpot() {
        ActivityController<Main> controller = TestDevice.open(new Intent(Intent.ACTION_MAIN));
        Main main = controller.get();
        assertNotNull(main.getSupportActionBar());
        assertNotNull(main.findViewById(R.id.drawer_layout));
        assertTrue(main.findViewById(R.id.action_start).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_start).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.action_stop).getVisibility());
        assertTrue(Main.getMapController(main) instanceof OsmMapProvider);
        // With no saved spot, the map opens at this fixed default center and zoom 3.
        assertCenter(main, -3.144, -60.02);
        assertEquals(3, Main.getMapController(main).getZoom());

        main.moveMapTo(48.8584, 2.2945, 12);
        // Tearing the activity down stores the position, so a new instance reopens at it with zoom
        // 12.
        controller.pause().stop().destroy();
        Main again = open();
        assertCenter(again, 48.8584, 2.2945);
        assertEquals(12, Main.getMapController(again).getZoom());
    }

    @Test
    public void startFixesMapCenterCountsAndCloses() throws Exception {
        Main main = open();
        main.moveMapTo(48.8584, 2.2945, 10);
        // Clicking start mocks the map center, finishes Main and counts one start under "PSC", the
        // count RateDialogTest uses to time its prompt.
        main.findViewById(R.id.action_start).performClick();
        FakeGPSService service = Main.getGpsService(main);
        assertTrue(service.isRunning());
        assertTrue(main.isFinishing());
        assertEquals(1, main.getPreferences(Context.MODE_PRIVATE).getInt("PSC", 0));
        IGeoPoint center = Main.getMapController(main).getCenter();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        TestDevice.await(() -> lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null);
        // The fix is compared with the center osmdroid actually holds rather than the requested
        // point, which at zoom 10 may differ by about a pixel, so 1e-5 can stay tight.
        assertEquals(center.getLatitude(), lm.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), 1e-5);
        assertEquals(center.getLongitude(), lm.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude(), 1e-5);
        // Stopped here because this class has no teardown of its own.
        service.stopMocking();
    }

    @Test
    public void statusBroadcastMovesMapAndStopButtonStops() throws Exception {
        Main main = open();
        FakeGPSService service = Main.getGpsService(main);
        // Started on the service directly, not through the button, so only the status broadcast
        // can move the map and show the stop button.
        service.startMocking(2.2945, 48.8584, false);
        TestDevice.await(() -> main.findViewById(R.id.action_stop).getVisibility() == View.VISIBLE);
        assertCenter(main, 48.8584, 2.2945);

        main.findViewById(R.id.action_stop).performClick();
        assertFalse(service.isRunning());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.action_stop).getVisibility());
    }

    /** Opens Main with the intent; its search answers once the map is up, as over a network. */
    private static Main openSearching(Intent intent, String found, double lat, double lng) throws Exception {
        TestDevice.geocoderAnswers(found, lat, lng);
        // The latch holds the geocoder back until the activity is open, so the search the intent
        // starts resolves only once the map is ready.
        ShadowDeviceGeocoder.gate = new CountDownLatch(1);
        Main main = TestDevice.open(intent).get();
        ShadowDeviceGeocoder.gate.countDown();
        // The toast prefixes the address with "Found: "; once it shows, the map has already been
        // moved.
        TestDevice.await(() -> ("Found: " + found).equals(ShadowToast.getTextOfLatestToast()));
        assertCenter(main, lat, lng);
        assertTrue(Main.getMapController(main).getZoom() >= 9);
        return main;
    }

    @Test
    public void searchBoxGoesToFirstResult() throws Exception {
        Main main = open();
        TestDevice.geocoderAnswers("Eiffel Tower, Paris", 48.8584, 2.2945);
        // Passing true submits the query, and the geocoder receives the text exactly as typed.
        Main.getSearchView(main).setQuery("Eiffel Tower", true);
        TestDevice.await(() -> "Found: Eiffel Tower, Paris".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Eiffel Tower", ShadowDeviceGeocoder.lastQuery);
        assertCenter(main, 48.8584, 2.2945);
        assertTrue(Main.getMapController(main).getZoom() >= 9);
    }

    @Test
    public void sharedTextViewLinkAndHtcAddressAreSearched() throws Exception {
        openSearching(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Big Ben http://maps.example/x"), "Big Ben, London", 51.5007, -0.1246);
        // Only the text in front of the link is searched.
        assertEquals("Big Ben", ShadowDeviceGeocoder.lastQuery);

        openSearching(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=Colosseum+Rome")),
                "Colosseum, Rome", 41.8902, 12.4922);
        // The q parameter is searched as it stands, with its plus sign not turned into a space.
        assertEquals("Colosseum+Rome", ShadowDeviceGeocoder.lastQuery);

        // The vendor action carries the address in a nested bundle under "Address".
        Bundle bundle = new Bundle();
        bundle.putString("Address", "Alexanderplatz");
        openSearching(new Intent("com.htc.laputa.map.action.REVERSE_ADDR_ON_MAP")
                .putExtra("REVERSE_ADDR_ON_MAP_BUNDLE", bundle), "Alexanderplatz, Berlin", 52.5219, 13.4132);
        assertEquals("Alexanderplatz", ShadowDeviceGeocoder.lastQuery);
    }

    @Test
    public void geocoderErrorToastsItsMessage() throws Exception {
        Main main = open();
        // Every lookup now fails with this message, which Main shows as a toast.
        ShadowDeviceGeocoder.error = "Service not available";
        main.searchLocation("anywhere");
        TestDevice.await(() -> "Service not available".equals(ShadowToast.getTextOfLatestToast()));
        // A failed search leaves the map at the default center.
        assertCenter(main, -3.144, -60.02);
    }

    @Test
    public void goToTypedCoordinates() {
        Main main = open();
        select(main, R.id.menu_goto_location);
        // Judging by these checks, input returns true when the dialog accepts the text and closes.
        assertTrue(TestDevice.input("48.8584, 2.2945"));
        assertCenter(main, 48.8584, 2.2945);
        select(main, R.id.menu_goto_location);
        assertTrue(TestDevice.input("-33.8568 151.2153"));
        assertCenter(main, -33.8568, 151.2153);
        select(main, R.id.menu_goto_location);
        // Degrees, minutes and seconds: 40 + 26/60 + 46/3600 is about 40.4461, and -(79 + 58/60 +
        // 56/3600) about -79.9822, so the sign applies to the whole value.
        assertTrue(TestDevice.input("40:26:46 -79:58:56"));
        assertCenter(main, 40.4461, -79.9822);

        select(main, R.id.menu_goto_location);
        AlertDialog goTo = ShadowAlertDialog.getLatestAlertDialog();
        // Text that is no coordinate leaves the dialog open, with err_goto_location as its
        // message.
        assertFalse(TestDevice.input("north"));
        assertTrue(goTo.isShowing());
        // The resource holds markup, so its tags are stripped before it is compared with the
        // displayed plain text.
        assertEquals(main.getString(R.string.err_goto_location).replaceAll("<[^>]+>", ""),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void addFavoriteSavesCenterRefusesBlankAndStopsAtLimit() {
        Main main = open();
        main.moveMapTo(48.8584, 2.2945, 12);
        select(main, R.id.menu_add_favorite);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A name made only of spaces is refused, and the dialog stays open.
        assertFalse(TestDevice.input("   "));
        assertTrue(dialog.isShowing());
        assertTrue(TestDevice.input("Eiffel"));
        android.database.Cursor c = Main.getDbHelper(main).getReadableDatabase()
                .rawQuery("select name, lat, long, zoom from favorites", null);
        assertTrue(c.moveToFirst());
        assertEquals("Eiffel", c.getString(0));
        // Coordinates are checked only to 0.01 because they come from the map center, while the
        // zoom is stored exactly.
        assertEquals(48.8584, c.getDouble(1), 0.01);
        assertEquals(2.2945, c.getDouble(2), 0.01);
        assertEquals(12, c.getInt(3));
        c.close();

        // The recursive query adds 9999 placeholder rows, bringing the table to 10000 with the one
        // saved above, the limit the error names.
        Main.getDbHelper(main).getWritableDatabase().execSQL("insert into favorites(name, lat, long, zoom)"
                + " with recursive n(x) as (select 1 union all select x + 1 from n limit 9999)"
                + " select 'p', 0, 0, 1 from n");
        select(main, R.id.menu_add_favorite);
        assertEquals(main.getString(R.string.err_favorites_limit, 10000),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void mapTypeWithoutPlayServicesShowsTheReason() {
        Main main = open();
        select(main, R.id.menu_map_type);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without those services, the dialog names the status code they returned.
        assertEquals(main.getString(R.string.gmaps_problem_title), shadowOf(dialog).getTitle().toString());
        assertEquals("Google Maps can't be used: SERVICE_INVALID", shadowOf(dialog).getMessage().toString());
        // the client library offers no fix for an invalid Play services
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void faqOpensFaqAddress() {
        Main main = open();
        select(main, R.id.menu_faq);
        // The FAQ item opens a VIEW intent on Links.FAQ_URI.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Links.FAQ_URI, intent.getData());
    }

    @Test
    public void mockLocationDialogWhenNotAllowed() {
        // Mock locations are denied before Main opens, so it disables start and shows the
        // explanation at once.
        TestDevice.allowMockLocation(false);
        Main main = open();
        assertFalse(main.findViewById(R.id.action_start).isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.err_mock_loc_descr_5x),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The button closes the dialog and opens the developer settings screen by class name.
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("com.android.settings.DevelopmentSettings",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A test-only menu item brings up the variant of the dialog with the err_mock_loc_descr_4x
        // text.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.test_allow_mock_4));
        Dialog old = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.err_mock_loc_descr_4x),
                ((TextView) old.findViewById(R.id.message)).getText().toString());
        // With activity checking on, Robolectric fails to start an activity that nothing resolves,
        // so the launch fails and Main shows err_failed_open_settings.
        shadowOf(TestDevice.app()).checkActivities(true);
        old.findViewById(R.id.button).performClick();
        assertEquals(main.getString(R.string.err_failed_open_settings),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void gpsOffAndStorageMissingOpenTheirSettings() {
        TestDevice.location().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Main main = open();
        List<String> messages = new ArrayList<>();
        // Both dialogs are collected in the order shown and each is answered with its positive
        // button.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(main.getString(R.string.err_gps_disabled_msg),
                main.getString(R.string.err_media_not_mounted)), messages);
        // The two started actions are compared as a set, so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("android.settings.LOCATION_SOURCE_SETTINGS", "android.settings.MEMORY_CARD_SETTINGS")),
                new HashSet<>(Arrays.asList(shadowOf(main).getNextStartedActivity().getAction(),
                        shadowOf(main).getNextStartedActivity().getAction())));
    }
}
