/*
 * Wires the search item of an options menu to a SearchView and forwards its events to
 * SearchCallback. initSearchMenu has to be called once the menu exists; it finds the search item,
 * configures its view and registers this object as query, click and expand listener. Tapping the
 * search icon hides every other menu item, expanding the item puts back the last query the
 * callback reports, and collapsing notifies the callback through onSearchCollapsedCallback and
 * then onSearchDismissed.
 */
package app.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valrelin.voztextotextovoz.R;

import app.ui3.AppUtils;

public class SearchMenuPresenter implements
        androidx.appcompat.widget.SearchView.OnQueryTextListener, View.OnClickListener,
        MenuItem.OnActionExpandListener,
        androidx.appcompat.widget.SearchView.OnCloseListener {

    public interface SearchCallback {
        String getQuery();
        void onQuerySubmitted(String query);
        void onQueryTextChanged(String query);
        void onSearchCollapsedCallback();
        void onSearchDismissed();
    }

    private final String tag = getClass().getSimpleName();

    private Context context;
    private Activity activity;
    private SearchCallback callback;

    private MenuItem menuItemSearch;

    private androidx.appcompat.widget.SearchView searchView;

    private Menu menu;

    public SearchMenuPresenter(Activity activity, Context context, Menu menu, SearchCallback callback) {
        this.activity = activity;
        this.context = context.getApplicationContext();
        this.menu = menu;
        this.callback = callback;
    }

    /* callback */
    private String getLastQuery() {
        return callback != null ? callback.getQuery() : null;
    }

    /* menu */
    private int getMenuSize() {
        return menu != null ? menu.size() : 0;
    }

    /* search */
    private void setupSearchView() {
        // Relies on initSearchMenu having set menuItemSearch to a non-null item.
        if (context == null || activity == null) {
            return;
        }

        searchView = (androidx.appcompat.widget.SearchView) menuItemSearch.getActionView();
        if (searchView == null) {
            return;
        }

        // The searchable configuration is attached only when both the system service and the
        // activity's searchable info exist; otherwise the view works without it.
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            SearchableInfo info = searchManager.getSearchableInfo(activity.getComponentName());
            if (info != null) {
                searchView.setSearchableInfo(info);
            }
        }

        String queryHint = activity.getResources().getString(R.string.search);
        searchView.setQueryHint(queryHint);
        // Keeps the query field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(this);

        setExpandListener(menuItemSearch, searchView);
    }

    private void onSearchClicked(MenuItem menuItemSearch) {
        hideOtherMenuItems(menuItemSearch);
    }

    private void onSearchCollapsed(MenuItem menuItemSearch) {
        notifySearchCollapsed(menuItemSearch);
        if (callback != null) {
            callback.onSearchDismissed();
        }
    }

    private void notifySearchCollapsed(MenuItem mi) {
        if (callback != null) {
            callback.onSearchCollapsedCallback();
        }
    }

    /**
     * Hides every item except the given one; nothing in this class makes them visible again.
     */
    private void hideOtherMenuItems(MenuItem exception) {
        int total = getMenuSize();
        for (int index = 0; index < total; index++) {
            MenuItem item = menu.getItem(index);
            if (item != null && item != exception) {
                item.setVisible(false);
            }
        }
    }

    /**
     * The query is posted to the view's queue so it is set after the current expand event is
     * handled; passing false to setQuery fills the field without submitting it. An empty or null
     * last query leaves the field unchanged.
     */
    private void restoreLastQuery() {
        final CharSequence lastQuery = getLastQuery();
        AppUtils.logInfo(tag, "lastQuery " + lastQuery);
        if (lastQuery != null && lastQuery.length() > 0) {
            if (searchView != null) {
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchView != null) {
                            searchView.setQuery(lastQuery, false);
                        }
                    }
                });
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void setExpandListener(MenuItem menuItem, androidx.appcompat.widget.SearchView searchView) {
        menuItem.setOnActionExpandListener(this);
    }

    /* listeners */

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (callback != null) {
            callback.onQuerySubmitted(query);
        }
        // Returning false lets SearchView also run its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is not forwarded, so clearing the field does not notify the callback; the
        // change is still reported as handled.
        boolean allowNotify = newText != null && newText.length() > 0;
        if (allowNotify && callback != null) {
            callback.onQueryTextChanged(newText);
        }
        return true;
    }

    @Override
    public boolean onClose() {
        onSearchCollapsed(menuItemSearch);
        return true;
    }

    @Override
    public void onClick(View view) {
        onSearchClicked(menuItemSearch);
    }

    /* MenuItem.OnActionExpandListener */

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        onSearchCollapsed(item);
        // Returning true allows the item to collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        restoreLastQuery();
        // Returning true allows the item to expand.
        return true;
    }

    /* EXTERNAL */

    public void initSearchMenu() {
        if (menu == null) {
            return;
        }

        menuItemSearch = menu.findItem(R.id.menu_item_search);
        if (menuItemSearch == null) {
            return;
        }

        // Any exception during setup is logged and swallowed, leaving the item in the menu without
        // this configuration.
        try {
            setupSearchView();
        } catch (Exception ex) {
            AppUtils.logError(tag, "ko " + ex);
        }
    }

    /**
     * Visibility and enabled state always change together.
     */
    public void setSearchVisible(boolean visible) {
        if (menuItemSearch != null) {
            menuItemSearch.setVisible(visible);
            menuItemSearch.setEnabled(visible);
        } else {
            AppUtils.logError(tag, "ko, mMenuItemSearch null");
        }
    }
}
