/*
 * Tests the rating prompt Main shows: which start counts in Main's preferences bring it up, how
 * star taps are debounced into one analytics event, and which follow-up dialog or screen each
 * rating leads to. Time is advanced with ShadowLooper so the delayed send and the delayed closing
 * of the thanks dialogs can be stepped through. Events are read from the list the tracker keeps in
 * sent, which is cleared before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrabex.TestDevice;
import com.lorrabex.fakegps.ui.Main;
import com.lorrabex.fakegpsdonatf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * Star view ids in order, so index i is star i + 1.
     */
    private static final int[] STARS = {R.id.rate_star_1, R.id.rate_star_2, R.id.rate_star_3, R.id.rate_star_4, R.id.rate_star_5};

    @Before
    public void setUp() {
        TestDevice.ready();
        // The tracker instance outlives a single test, so events left by earlier tests are
        // cleared.
        AnalyticsTracker.getInstance().sent.clear();
    }

    private static SharedPreferences mainPrefs() {
        // Main's own preferences, where "PSC" and "PRR" are read.
        return TestDevice.app().getSharedPreferences(Main.class.getName(), Context.MODE_PRIVATE);
    }

    /** Opens Main with the menu's rate item, and returns the prompt. */
    private static Dialog prompt(Main main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.test_rate_us));
        return ShadowDialog.getLatestDialog();
    }

    private static Map<String, Object> lastEvent() {
        java.util.List<Map<String, Object>> sent = AnalyticsTracker.getInstance().sent;
        // Null when nothing was sent, so a missing event fails on an assertion rather than on an
        // index.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void shownOnSeventhSeventySeventhAndHundredFortySeventhStartUnlessRated() {
        // Among these counts, only 7, 77 and 147 bring up the prompt.
        int[] counts = {6, 7, 8, 77, 147, 217};
        boolean[] shown = {false, true, false, true, true, false};
        for (int i = 0; i < counts.length; i++) {
            mainPrefs().edit().putInt("PSC", counts[i]).apply();
            ShadowDialog.reset();
            TestDevice.open(new Intent(Intent.ACTION_MAIN));
            Dialog latest = ShadowDialog.getLatestDialog();
            // The prompt is recognised by its first star view, since another dialog may be the
            // latest one.
            assertEquals("start " + counts[i], shown[i], latest != null && latest.findViewById(R.id.rate_star_1) != null);
        }
        // Once "PRR" is set, the prompt stays away even at count 7.
        mainPrefs().edit().putInt("PSC", 7).putBoolean("PRR", true).apply();
        ShadowDialog.reset();
        TestDevice.open(new Intent(Intent.ACTION_MAIN));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void starsLightUpAndTwoSecondsAfterTheLastTapTheRatingIsSent() {
        Main main = TestDevice.open(new Intent(Intent.ACTION_MAIN)).get();
        Dialog dialog = prompt(main);
        dialog.findViewById(R.id.rate_star_3).performClick();
        for (int i = 0; i < STARS.length; i++) {
            // Tapping the third star lights stars one to three at drawable level 1 and leaves the
            // rest at 0.
            assertEquals(i < 3 ? 1 : 0, ((ImageView) dialog.findViewById(STARS[i])).getDrawable().getLevel());
        }
        // The message is the rating's entry in rate_messages, at index rating - 1.
        assertEquals(main.getResources().getStringArray(R.array.rate_messages)[2],
                ((TextView) dialog.findViewById(R.id.rate_message)).getText().toString());
        // The fifth star is tapped 1.5 s after the first; 1.5 s later, 3 s in, nothing has been
        // sent, and 0.5 s more completes 2 s after the last tap, so each tap restarts the delay.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        dialog.findViewById(R.id.rate_star_5).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(lastEvent());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals("Rate", lastEvent().get("action"));
        assertEquals(5, lastEvent().get("rating"));
        // A sent rating stores "PRR", which keeps the prompt from coming back, and closes the
        // prompt.
        assertTrue(mainPrefs().getBoolean("PRR", false));
        assertFalse(dialog.isShowing());
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.thanks), shadowOf(thanks).getTitle().toString());
        // Two seconds after the thanks dialog appears, the store page opens and the dialog closes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.fakegpsdonate",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(thanks.isShowing());
    }

    @Test
    public void threeStarsThanksLowStarsOfferFaqAndCancelIsSkip() {
        Main main = TestDevice.open(new Intent(Intent.ACTION_MAIN)).get();
        prompt(main).findViewById(R.id.rate_star_3).performClick();
        // Three stars bring only a thank-you, which closes within a further 1.5 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.just_thanks), shadowOf(thanks).getMessage().toString());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(thanks.isShowing());

        // Two stars are still sent, and then the FAQ is offered, whose positive button opens
        // Links.FAQ_URI.
        prompt(main).findViewById(R.id.rate_star_2).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, lastEvent().get("rating"));
        AlertDialog faq = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.did_you_try_faq), shadowOf(faq).getMessage().toString());
        faq.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Links.FAQ_URI, shadowOf(main).getNextStartedActivity().getData());

        // Cancelling the prompt sends a Skip event with no rating key.
        prompt(main).cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("Skip", lastEvent().get("action"));
        assertFalse(lastEvent().containsKey("rating"));
    }
}
