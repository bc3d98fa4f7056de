/*
 * Subclasses supply the layout through getLayoutResId and customise the screen through overridable
 * hooks, which by default do nothing, return false or return 0. onCreate builds the shared helpers
 * before super.onCreate, so the theme is in place before the window exists. When a check finishes
 * the screen, no layout, toolbar or banner is created, which is why the lifecycle methods guard
 * the banner against null. onResume resumes the banner, then calls onResumeSession and
 * onResumeHook in that order. The message methods forward to MessageDisplay, and the logging
 * methods tag each line with the runtime class name.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.version.VttvApplication;

import ads.BannerAd;
import ads.ConsentManager;
import app.ui.MessageTexts;
import app.ui3.AppUtils;
import app.ui3.MessageDisplay;
import app.ui3.PrefsStore;
import app.ui3.ThemeHelper;

/**
 * Base of every screen. onCreate sets the theme from the prefs, reads the preferences, runs the
 * three intent checks (any true one finishes the screen) and then setMyContentView: layout,
 * toolbar, title, onInitialize and the ad banner (with its consent flow) in the layout's
 * linear_container_admob. Messages go through MessageDisplay.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Simple name of the concrete subclass, so each screen's log lines carry its own name.
     */
    protected final String tag = getClass().getSimpleName();

    protected Activity activity;
    protected Context context;
    protected Context appContext;
    protected Resources resources;
    protected PrefsStore prefs;
    protected MessageTexts messageTexts;
    protected ThemeHelper themeHelper;
    protected Intent launchIntent;
    protected Toolbar toolbar;
    protected View rootView;
    /**
     * 0 shows the "re-enter app" alert on a configuration change.
     */
    protected int configState = 0;

    private MessageDisplay messageDisplay;
    private BannerAd bannerAd;
    /**
     * Kept from onCreate so setMyContentView can pass it to onInitialize.
     */
    private Bundle savedState;

    /**
     * The layout needs a view with id toolbar to get this class's toolbar. Without one,
     * getSupportActionBar may be null, which every use below checks.
     */
    protected abstract int getLayoutResId();

    /** Toolbar title; 0 leaves the label of the manifest. */
    protected int getTitleRes() {
        return 0;
    }

    /**
     * Passed to setDisplayHomeAsUpEnabled; the up arrow then acts as back through
     * onSupportNavigateUp.
     */
    protected boolean showHomeButton() {
        return false;
    }

    /** Tabs sit right under the toolbar, so it drops its shadow. */
    protected boolean shouldUseTabs() {
        return false;
    }

    protected void loadPreferences() {}

    /**
     * Checked first in onCreate; returning true finishes the screen.
     */
    protected boolean checkNeedsFinishFromIntent(Activity activity, Intent intent) {
        return false;
    }

    protected boolean checkNeedsFinishFromPrefs(Activity activity, Intent intent) {
        return false;
    }

    /**
     * Checked last; true also finishes the screen before any view exists.
     */
    protected boolean checkLoadedFromIntent(Activity activity, Intent intent) {
        return false;
    }

    /**
     * Runs after the layout and action bar are set, and before the banner is created.
     */
    protected void onInitialize(Bundle savedInstanceState) {}

    protected void onResumeSession() {}

    protected void onResumeHook() {}

    public void onExitMain() {}

    /** Asks for the ad consent again (settings' consent item). */
    public void onConsentRequested() {
        // Before setMyContentView or after onDestroy there is no banner, and this does nothing.
        if (bannerAd != null) bannerAd.resetConsentAndRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate, so the theme can be applied first and the later hooks find
        // these fields set.
        activity = this;
        context = this;
        appContext = getApplicationContext();
        resources = getResources();
        prefs = new PrefsStore(appContext, resources);
        messageTexts = new MessageTexts(resources);
        messageDisplay = new MessageDisplay(this, appContext);
        themeHelper = new ThemeHelper(this);
        // The theme has to be set before the window is created.
        themeHelper.setMyTheme(prefs.getThemeIndex(), prefs.getColorPrimaryIndex());
        super.onCreate(savedInstanceState);
        launchIntent = getIntent();
        savedState = savedInstanceState;
        loadPreferences();
        // In priority order: the first check that holds finishes the screen before any view.
        if (checkNeedsFinishFromIntent(activity, launchIntent)
                || checkNeedsFinishFromPrefs(activity, launchIntent)
                || checkLoadedFromIntent(activity, launchIntent)) {
            // The return skips setMyContentView, so toolbar, rootView and bannerAd stay null for
            // the rest of the lifecycle.
            finish();
            return;
        }
        setMyContentView();
    }

    protected void setMyContentView() {
        setContentView(getLayoutResId());
        // The framework content frame that holds the inflated layout.
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (getTitleRes() != 0) actionBar.setTitle(getTitleRes());
            actionBar.setDisplayHomeAsUpEnabled(showHomeButton());
            if (shouldUseTabs()) actionBar.setElevation(0f);
        }
        onInitialize(savedState);
        // Ads come last, after the subclass has built its views.
        initAds();
    }

    /**
     * The consent flow shows the banner when it is done; once consent was given earlier in the
     * session the banner is requested at once.
     */
    private void initAds() {
        boolean consentDone = VttvApplication.isActiveFlag();
        bannerAd = new BannerAd(activity, messageTexts.admobAlertText(), new ConsentManager(activity));
        bannerAd.start();
        bannerAd.initAds();
        if (consentDone) bannerAd.showAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner resumes first, then the subclass hooks run.
        if (bannerAd != null) bannerAd.onResume();
        onResumeSession();
        onResumeHook();
    }

    @Override
    protected void onPause() {
        if (bannerAd != null) bannerAd.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (bannerAd != null) bannerAd.onDestroy();
        // Nulled so onConsentRequested does nothing once the banner is destroyed.
        bannerAd = null;
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed to the back dispatcher, so callbacks registered for back also handle the up
        // arrow; returning true marks the event as handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    // region TITLE AND WINDOW
    protected void setTitleResource(int titleRes) {
        ActionBar actionBar = getSupportActionBar();
        // A 0 resource or a missing action bar leaves the title unchanged.
        if (actionBar != null && titleRes != 0) actionBar.setTitle(titleRes);
    }

    protected void setAdjustResize() {
        // The window shrinks to fit above the soft keyboard; setAdjustPan instead shifts the
        // content so the focused view stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void setAdjustPan() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    protected void startScreenOn() {
        // Keeps the display on while this window is visible, until stopScreenOn clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void stopScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void showToolbars() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.show();
    }

    protected void hideToolbars() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
    }

    /** The app label and the manifest's versionName, e.g. "Voz Texto 1.7.2". */
    protected String getAppNameAndVersion() {
        String name = resources.getString(R.string.app_name);
        try {
            return name + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the failure is logged and the label alone is
            // returned.
            logError("ko " + e);
            return name;
        }
    }

    public void decorateButton(Button button) {
        // Does nothing before onCreate has created the theme helper.
        if (themeHelper != null) themeHelper.applyButtonBackground(button, context);
    }

    public void onButtonImageChanged(ImageButton imageButton) {
        if (themeHelper != null) themeHelper.applyImageButtonBackground(imageButton, context);
    }
    // endregion TITLE AND WINDOW

    // region MESSAGES
    public void showMessage(String text) {
        // Messages sent before onCreate creates the display are dropped.
        if (messageDisplay != null) messageDisplay.toast(text);
    }

    public void showMessageResource(int resId) {
        if (messageDisplay != null) messageDisplay.toastRes(resId);
    }

    public void showInfoDialog(String title, String text) {
        if (messageDisplay != null) messageDisplay.showDialogStrings(title, text);
    }

    public void showInfoDialog(int titleRes, String text) {
        if (messageDisplay != null) messageDisplay.showDialogTitleText(titleRes, text);
    }

    public void showInfoDialog(int titleRes, int textRes) {
        if (messageDisplay != null) messageDisplay.showDialogRes(titleRes, textRes);
    }

    /**
     * Each of these callback entry points shows its argument as a short message.
     */
    public void onPathChosen(String text) {
        showMessage(text);
    }

    public void onItemClicked(int resId) {
        showMessageResource(resId);
    }

    public void onError(String text) {
        showMessage(text);
    }

    public void onNotifyResId(int resId) {
        showMessageResource(resId);
    }

    public void onNotifyText(String text) {
        showMessage(text);
    }
    // endregion MESSAGES

    // region LOG
    protected void logDebug(String msg) {
        // Debug messages are logged at verbose level.
        AppUtils.logVerbose(tag, msg);
    }

    protected void logInfo(String msg) {
        AppUtils.logInfo(tag, msg);
    }

    protected void logError(String msg) {
        AppUtils.logError(tag, msg);
    }
    // endregion LOG
}
