/*
 * Hosts a four-tab preferences screen (general, voice, speech, about) on a shared tabs base
 * activity. The fragments are built in createTabFragments, and addTabsToAdapter then adds those
 * same instances in a fixed order. The starting tab comes from an intent extra, else a remembered
 * position, else zero, and onPause stores the current tab for later. Choosing a tab option saves
 * it and restarts the screen.
 */
package com.valrelin.voztextotextovoz.version;

import util.PrefsTabsHelper;
import util.ActivityNavigator;
import util.ConnectivityChecker;

import res.Strings;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import callbacks.CallbackHost;

import fragments.AboutTabFragment;
import fragments.GeneralTabFragment;
import fragments.SpeechTabFragment;
import fragments.VoiceTabFragment;

import options.Option;
import options.OptionsDialog;

import tabs.BaseTabsActivity;
import tabs.TabsAdapter;

public class PrefsTabsActivity extends BaseTabsActivity
        implements OptionsDialog.OnOptionSelectedListener, CallbackHost.Callback, GeneralTabFragment.Listener {

    public static void startPrefsTabs(Activity activity) {
        ActivityNavigator.start(activity, PrefsTabsActivity.class);
    }

    private GeneralTabFragment generalTabFragment;
    private VoiceTabFragment voiceTabFragment;
    private SpeechTabFragment speechTabFragment;
    private AboutTabFragment aboutTabFragment;

    @Override
    protected int getTitleResId() {
        return Strings.titlePrefs;
    }

    @Override
    public void checkNetworkAndStart() {
        // Does nothing without a context; with no connection it shows an error instead of running
        // the base start.
        if(context!=null){
            if (ConnectivityChecker.isConnected(context)) {
                super.checkNetworkAndStart();
            } else {
                showMessage(Strings.errorNoConnection);
            }
        }
    }

    @Override
    public void onTabsReady() {
    }

    @Override
    public void onTabOptionSelected(Option tabPrefs, int tabPosition) {
        if (tabPrefs != null) {
            // A new local helper is built here, separate from the prefsTabsHelper field used
            // elsewhere.
            PrefsTabsHelper prefsTabsHelper = new PrefsTabsHelper(
                    getApplicationContext(), getResources());

            prefsTabsHelper.setSelectedOption(tabPosition);

            // Relanza esta actividad y cierra la actual
            if (activity != null) {
                // Starting a fresh instance before finishing this one lets the new screen read the
                // just-saved option.
                startPrefsTabs(activity);
                activity.finish();
            }
        }
    }

    @Override
    protected void addTabsToAdapter(TabsAdapter adapterTabs) {
        if (adapterTabs != null) {
            // Insertion order fixes positions 0 to 3, which TAB_POSITION_TO_OPEN indexes.
            adapterTabs.addTab(generalTabFragment, resources.getString(Strings.tabGeneral));
            adapterTabs.addTab(voiceTabFragment, resources.getString(Strings.tabVoice));
            adapterTabs.addTab(speechTabFragment, resources.getString(Strings.tabSpeech));
            adapterTabs.addTab(aboutTabFragment, resources.getString(Strings.tabAbout));
        }
    }

    @Override
    protected void createTabFragments() {
        generalTabFragment = new GeneralTabFragment();
        voiceTabFragment = new VoiceTabFragment();
        speechTabFragment = new SpeechTabFragment();
        aboutTabFragment = new AboutTabFragment();
    }

    @Override
    protected int getInitialTabPosition() {
        // An extra of 2, for example, opens the speech tab even when another position was saved.
        if (intent != null && intent.hasExtra("TAB_POSITION_TO_OPEN")) {
            return intent.getIntExtra("TAB_POSITION_TO_OPEN", 0);
        } else if(prefsTabsHelper!=null){
            return prefsTabsHelper.getLastTabPosition();
        }else{
            return 0;
        }
    }

    @Override
    protected void setPagerOffscreenLimit(ViewPager2 vp) {
        // With four tabs, a limit of 4 keeps every other page alive offscreen.
        if(vp!=null) vp.setOffscreenPageLimit(4);
    }

    @Override
    protected void onPause() {
        // Saved before the base pause so getInitialTabPosition can restore it later.
        if(prefsTabsHelper!=null) prefsTabsHelper.saveLastTabPosition(currentTab);
        super.onPause();
    }
}
