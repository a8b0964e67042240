/*
 * Links the drawer layout to the toolbar's navigation button, so that button opens and closes the
 * drawer; the two strings describe the open and closed states.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import com.lorrabex.fakegpsdonatf.R;

/**
 * The toolbar's drawer button.
 */
public final class DrawerToggle extends ActionBarDrawerToggle {
    public DrawerToggle(final Activity activity, final DrawerLayout drawer, final Toolbar toolbar) {
        super(activity, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
    }
}
