/*
 * Keeps the main search view in step with its menu item: expanding the item opens the search
 * field, and collapsing it iconifies the field again.
 */
package unnamed;

import android.view.MenuItem;

import com.lorrabex.fakegps.ui.Main;

final public class SearchMenuListener implements MenuHelper.ExpandListener {
    final Main main;

    public SearchMenuListener(Main main) {
        this.main = main;
    }

    @Override
    public final boolean onExpand(MenuItem item) {
        Main.getSearchView(main).setIconified(false);
        return true;
    }

    @Override
    public final boolean onCollapse(MenuItem item) {
        Main.getSearchView(main).setIconified(true);
        return true;
    }
}
