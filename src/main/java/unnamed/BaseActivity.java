package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * AppCompat base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {
    public final BaseActivity getToolbarHelper() {
        return this;
    }

    /** Makes the toolbar the action bar. */
    public final void setToolbar(final Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
