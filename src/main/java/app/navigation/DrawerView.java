/*
 * Declares the contract for a navigation drawer controller: set it up, register one listener,
 * switch between a swipeable drawer and a locked back-arrow mode, close it, and release it. The
 * nested listener has one callback per drawer menu entry, plus one for the toolbar navigation icon
 * while back navigation is active.
 */
package app.navigation;

public interface DrawerView {

    // ---------- Init ----------
    void setupDrawer();

    // ---------- Listeners ----------
    void setActionListener(DrawerActionListener listener);

    // ---------- Drawer state ----------
    void enableBackNavigation();
    /**
     * Reverses enableBackNavigation, so the drawer can be opened again by swipe or by the toolbar
     * indicator.
     */
    void unlockDrawer();
    void closeDrawer();

    // ---------- Lifecycle ----------
    void destroy();

    /**
     * Implemented by the screen that owns the drawer; a controller calls exactly one of these
     * methods for each handled tap.
     */
    public interface DrawerActionListener {

        // ---------- Preferences ----------
        void onPreferencesClicked();
        void onHuaweiPreferencesClicked();

        // ---------- Sharing / Export ----------
        void onShareTextClicked();
        void onOpenWebClicked();
        void onShareVoiceClicked();
        void onSaveVoiceClicked();
        void onAddToCalendarClicked();
        void onPrintClicked();

        // ---------- Information ----------
        void onInfoClicked();
        void onOfflineInfoClicked();
        void onPrivacyPolicyClicked();
        void onAboutClicked();
        void onVersionsClicked();
        void onTvPlusClicked();
        void onTvPlusTextInfoClicked();

        // ---------- Media / Recorder ----------
        void onVttvRecorderClicked();
        void onRecorderClicked();
        void onVttvClicked();

        // ---------- Exit ----------
        void onExitClicked();

        // ---------- Navigation icons ----------
        void onNavigationIconClicked();
    }

}
