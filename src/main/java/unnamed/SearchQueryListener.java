/*
 * On submit, clears and collapses the search field and its menu item, then passes the typed text
 * to the main screen's location search.
 */
package unnamed;

import android.widget.SearchView;

import com.lorrabex.fakegps.ui.Main;

final public class SearchQueryListener implements SearchView.OnQueryTextListener {
    final Main main;

    public SearchQueryListener(Main main) {
        this.main = main;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // The query is cleared before the search runs; the text is already held in the parameter.
        Main.getSearchView(main).setQuery("", false);
        Main.getSearchView(main).setIconified(true);
        Main.getSearchItem(main).collapseActionView();
        main.searchLocation(query);
        // Returning false tells SearchView the submit wasn't fully handled, so its default action
        // also runs.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Typing is ignored; only submitted queries start a search.
        return false;
    }
}
