/*
 * Adapts the platform's action-expand listener to the app's own ExpandListener, and opens the
 * search item's action view on request.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Action-view helpers for the search menu item.
 */
public final class MenuHelper {
    public interface ExpandListener {
        boolean onExpand(MenuItem item);

        boolean onCollapse(MenuItem item);
    }

    /**
     * Each return value passes straight back to the menu item; returning false from either method
     * stops the action view from expanding or collapsing.
     */
    public static void setOnActionExpandListener(final MenuItem item, final ExpandListener listener) {
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(final MenuItem menuItem) {
                return listener.onExpand(menuItem);
            }

            @Override
            public boolean onMenuItemActionCollapse(final MenuItem menuItem) {
                return listener.onCollapse(menuItem);
            }
        });
    }

    /** Opens the search box; does nothing before the menu exists. */
    public static void showSearch(final MenuItem item) {
        if (item != null) {
            item.expandActionView();
        }
    }
}
