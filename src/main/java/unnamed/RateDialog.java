/*
 * Drives a five-star rating dialog. bind() wires the stars and message view of a dialog whose
 * content is already set. Each star tap redraws the stars, shows that star's message and restarts
 * a two-second timer. When the timer fires, run() records the rating, sets the "PRR" preference
 * and opens a follow-up dialog chosen by the score. The public activity field must be set before
 * the timer fires; each follow-up helper sets it back to null when it finishes.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrabex.fakegpsdonatf.R;

final public class RateDialog implements View.OnClickListener, Runnable {
    /**
     * The order of these ids defines the score: the star at index i gives rating i + 1.
     */
    private static final int[] STAR_IDS = new int[] {
        R.id.rate_star_1,
        R.id.rate_star_2,
        R.id.rate_star_3,
        R.id.rate_star_4,
        R.id.rate_star_5
    };

    /**
     * This must be non-null when run() and the follow-up helpers execute, because they call
     * methods on it without a check.
     */
    public Activity activity;

    private Dialog dialog;
    private ImageView[] starViews;
    private TextView messageView;
    private String[] messages;
    private int rating;
    private Handler handler;

    /**
     * Handler() binds to the Looper of the constructing thread, so this must be created on a
     * thread that has one, normally the UI thread.
     */
    public RateDialog() {
        starViews = new ImageView[STAR_IDS.length];
        handler = new Handler();
    }

    /**
     * This must be called after the dialog's content view is set, because it looks up the views by
     * id.
     */
    public final void bind(Dialog dialog) {
        this.dialog = dialog;

        messages = dialog.getContext().getResources().getStringArray(R.array.rate_messages);
        messageView = (TextView) dialog.findViewById(R.id.rate_message);

        // messages is indexed by star position, so the string array needs at least five entries.
        for (int i = 0; i < STAR_IDS.length; i++) {
            View star = dialog.findViewById(STAR_IDS[i]);
            star.setOnClickListener(this);
            starViews[i] = (ImageView) star;
        }
    }

    @Override
    public final void onClick(View v) {
        boolean hideAll = true;

        for (int i = 0; i < STAR_IDS.length; i++) {
            // Stars up to and including the tapped one get level 1, and later ones get 0. Tapping
            // the third star gives levels 1,1,1,0,0 and rating 3, because the flag flips only
            // after star 2 has been drawn.
            int lvl = (hideAll) ? 1 : 0;
            starViews[i].setImageLevel(lvl);
            if (starViews[i].getId() == v.getId()) {
                rating = i + 1;
                messageView.setText(messages[i]);
                hideAll = false;
            }
        }

        // Cancelling pending posts means only the last tap within two seconds leads to run(). It
        // also drops any other runnable posted on this handler.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this, 2000);
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            dialog.dismiss();

            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            EventBuilder event = new EventBuilder();
            EventParams params = event.params;
            // run() is posted only after a tap, so rating is between 1 and 5 here.
            Integer value = rating;
            // Only add the rating when both key and value pass the check
            if (!params.checker.isMissing("rating", "key") && !params.checker.isMissing(value, "value")) {
                params.put(params.checker.normalizeKey("rating"), value);
            }
            tracker.send(event.build("Rate"));
            activity.getPreferences(Activity.MODE_PRIVATE) .edit() .putBoolean("PRR", true) .apply();

            Dialog dlg = null;
            // A score of 4 or 5 thanks the user and opens the store page after two seconds. A
            // score of 1 or 2 offers the FAQ. A score of 3 only thanks the user and closes after
            // 1.5 seconds.
            if (rating >= 4) {
                dlg = new Dialog(activity);
                dlg.setTitle(R.string.thanks);
                dlg.setContentView(R.layout.thans_and_rate);
                handler.postDelayed(new RateStoreRunnable(this, dlg), 2000);
            }
            else if (rating <= 2) {
                dlg = new AlertDialog.Builder(activity)
                .setTitle(R.string.having_issues)
                .setMessage(R.string.did_you_try_faq)
                .setPositiveButton(R.string.try_it, new RateStoreClickListener(this))
                .create();
            }
            else {
                dlg = new AlertDialog.Builder(activity)
                .setTitle(R.string.thanks)
                .setMessage(R.string.just_thanks)
                .create();
                handler.postDelayed(new RateDismissRunnable(this, dlg), 1500);
            }
            dlg.show();
        }
    }
}
