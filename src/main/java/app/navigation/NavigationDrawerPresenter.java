/*
 * Connects an Android DrawerLayout, its ActionBarDrawerToggle and a NavigationView menu to a
 * DrawerActionListener. setupDrawer must run first, because drawerLayout and drawerToggle stay
 * null until it finds them; every other method null-checks them and quietly does nothing before
 * setup or after destroy. A menu tap reaches onNavigationItemSelected, which records the item,
 * closes the drawer and maps the item id to one listener callback. enableBackNavigation and
 * unlockDrawer switch the toolbar between a back arrow and the drawer indicator, using the host to
 * show or hide the home-as-up button.
 */
package app.navigation;

import android.app.Activity;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.valrelin.voztextotextovoz.R;

import app.audio.AudioController;
import app.ui3.AppUtils;

/**
 * Serves both as the DrawerView and as the NavigationView's own selection listener, which
 * setupDrawer registers as this.
 */
public class NavigationDrawerPresenter implements DrawerView, NavigationView.OnNavigationItemSelectedListener {

    private Activity activity;
    /**
     * Used here only to fetch the Toolbar and to toggle home-as-up.
     */
    private AudioController drawerHost;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private DrawerActionListener actionListener;
    /**
     * Last tapped drawer item; onDrawerClosed unchecks it so no entry stays highlighted after the
     * drawer shuts.
     */
    private MenuItem selectedItem;

    public NavigationDrawerPresenter(Activity activity, AudioController drawerHost) {
        this.activity = activity;
        this.drawerHost = drawerHost;
    }

    /**
     * Empty hook that a subclass can override to record messages.
     */
    protected void logInfo(String message) {
        
    }

    protected void logError(String message) {
        
    }

    /**
     * Unlike closeDrawer, this does not check isDrawerOpen first; asking an already closed drawer
     * to close is harmless.
     */
    private void forceCloseDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        
    }

    private void setHomeIndicatorEnabled(boolean enabled) {
        if (drawerHost != null) {
            drawerHost.setHomeAsUpEnabled(enabled);
        }
        
    }

    /**
     * Maps a menu resource id to a listener callback through an if/else chain. An unmatched id, or
     * a null listener, does nothing, so in that case the tap only closes the drawer.
     */
    private void dispatchMenuItem(int itemId) {
        if (itemId == R.id.nav_item_share_text) {
            if (actionListener != null) {
                actionListener.onShareTextClicked();
            }
        } else if (itemId == R.id.nav_item_open_web) {
            if (actionListener != null) {
                actionListener.onOpenWebClicked();
            }
        } else if (itemId == R.id.nav_item_share_voice) {
            if (actionListener != null) {
                actionListener.onShareVoiceClicked();
            }
        } else if (itemId == R.id.nav_item_save_voice) {
            if (actionListener != null) {
                actionListener.onSaveVoiceClicked();
            }
        } else if (itemId == R.id.nav_item_add_to_calendar) {
            if (actionListener != null) {
                actionListener.onAddToCalendarClicked();
            }
        } else if (itemId == R.id.nav_item_print) {
            if (actionListener != null) {
                actionListener.onPrintClicked();
            }
        } else if (itemId == R.id.nav_item_preferences) {
            if (actionListener != null) {
                actionListener.onPreferencesClicked();
            }
        } else if (itemId == R.id.nav_item_preferences_huawei) {
            if (actionListener != null) {
                actionListener.onHuaweiPreferencesClicked();
            }
        } else if (itemId == R.id.nav_item_info) {
            if (actionListener != null) {
                actionListener.onInfoClicked();
            }
        } else if (itemId == R.id.nav_item_info_off_line) {
            if (actionListener != null) {
                actionListener.onOfflineInfoClicked();
            }
        } else if (itemId == R.id.nav_item_privacy_policy) {
            if (actionListener != null) {
                actionListener.onPrivacyPolicyClicked();
            }
        } else if (itemId == R.id.nav_item_about) {
            if (actionListener != null) {
                actionListener.onAboutClicked();
            }
        } else if (itemId == R.id.nav_item_versions) {
            if (actionListener != null) {
                actionListener.onVersionsClicked();
            }
        } else if (itemId == R.id.nav_item_tv_plus) {
            if (actionListener != null) {
                actionListener.onTvPlusClicked();
            }
        } else if (itemId == R.id.nav_item_tv_plus_text_info) {
            if (actionListener != null) {
                actionListener.onTvPlusTextInfoClicked();
            }
        } else if (itemId == R.id.nav_item_vttv_grabadora) {
            if (actionListener != null) {
                actionListener.onVttvRecorderClicked();
            }
        } else if (itemId == R.id.nav_item_grabadora) {
            if (actionListener != null) {
                actionListener.onRecorderClicked();
            }
        } else if (itemId == R.id.nav_item_vttv) {
            if (actionListener != null) {
                actionListener.onVttvClicked();
            }
        } else if (itemId == R.id.nav_item_exit) {
            if (actionListener != null) {
                actionListener.onExitClicked();
            }
        }
        
    }

    // ----------------- DrawerView implementation -----------------


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        selectedItem = item;
        int itemId = item.getItemId();
        // The drawer starts closing before the callback runs, so whatever the listener opens does
        // not appear under an open drawer.
        forceCloseDrawer();
        dispatchMenuItem(itemId);
        // Returning true marks the selection as handled, so NavigationView shows the item as
        // checked until onDrawerClosed clears it.
        return true;
    }

    @Override
    public void setActionListener(DrawerActionListener listener) {
        this.actionListener = listener;
        
    }

    @Override
    public void enableBackNavigation() {
        // Locked closed means a swipe from the edge cannot open the drawer while the toolbar shows
        // the back arrow.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
        // With the drawer indicator off, the toggle shows the home-as-up arrow and sends
        // navigation icon taps to the click listener below instead of toggling the drawer.
        setHomeIndicatorEnabled(true);
        if (drawerToggle != null) {
            // The listener reads actionListener on each click, so a later setActionListener or
            // destroy takes effect without registering it again.
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onNavigationIconClicked();
                    }
                }
            });
        }
        
    }

    @Override
    public void closeDrawer() {
        // Checking isDrawerOpen turns a call on a closed drawer into a no-op.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        
    }

    @Override
    public void destroy() {
        // Dropping every reference means the presenter no longer holds the Activity or its views;
        // afterwards setupDrawer returns early because activity is null.
        selectedItem = null;
        drawerToggle = null;
        drawerLayout = null;
        actionListener = null;
        drawerHost = null;
        activity = null;
        
    }

    @Override
    public void unlockDrawer() {
        // Undoes enableBackNavigation step by step. Clearing the click listener returns navigation
        // icon taps to the toggle, which opens and closes the drawer again.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        setHomeIndicatorEnabled(false);
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.setToolbarNavigationClickListener(null);
        }
        
    }

    @Override
    public void setupDrawer() {
        logInfo("initDrawerAndNavigation");
        // activity is needed for findViewById and drawerHost for the Toolbar; without either,
        // nothing is set up and drawerLayout stays null.
        if (activity == null || drawerHost == null) {
            return;
        }
        Toolbar toolbar = drawerHost.getToolbar();
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        // The toggle needs both views, so without a toolbar drawerToggle stays null, and the
        // back-navigation methods only change the lock mode and the home indicator.
        if (drawerLayout != null && toolbar != null) {
            drawerToggle = new ActionBarDrawerToggle
                    (activity, drawerLayout, toolbar,
                            R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                @Override
                public void onDrawerOpened(View view) {
                    super.onDrawerOpened(view);
                    // Hides the soft keyboard, so it does not cover the drawer while it is open.
                    AppUtils.hideKeyboard(activity);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    if (selectedItem != null) {
                        selectedItem.setChecked(false);
                    }
                }
            };

            // Registers the toggle so its indicator follows drawer slides. Below API 24 the older
            // setter replaces any existing drawer listener; from API 24 on the toggle is added
            // alongside other listeners.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                drawerLayout.setDrawerListener(drawerToggle);
            } else {
                drawerLayout.addDrawerListener(drawerToggle);
            }
            // Aligns the indicator with the drawer's current open or closed state, which can
            // already be set when this runs.
            drawerToggle.syncState();
        }

        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            try {
                // A failure to inflate is caught and passed to logError, and setup continues with
                // whatever menu the view already holds.
                navigationView.inflateMenu(R.menu.menu_drawer);
            } catch (Exception e) {
                logError("Error, e " + e);
            }
            Menu menu = navigationView.getMenu();
            if (menu != null) {
                // The open-web entry is hidden from the drawer, even though dispatchMenuItem still
                // maps its id.
                MenuItem openWebItem = menu.findItem(R.id.nav_item_open_web);
                if (openWebItem != null) {
                    openWebItem.setVisible(false);
                }
            }
        }
        
    }
}
