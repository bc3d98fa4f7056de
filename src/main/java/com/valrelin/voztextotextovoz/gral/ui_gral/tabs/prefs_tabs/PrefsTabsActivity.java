/*
 * Shows the app's preferences as four swipeable tabs (app, voice to text, text to voice, others)
 * on top of BaseTabsActivity. The fields created in initFragments are what bindAdapter adds to the
 * pager, so bindAdapter relies on initFragments having run first. The opening tab comes from a
 * launch extra or from the position saved in onPause. Picking a menu item stores a primary color
 * index and relaunches the screen. A consent request is passed on only when the network is
 * reachable.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral.tabs.prefs_tabs;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import com.valrelin.voztextotextovoz.R;

import app.dialog2.UpdateFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;
import app.tabs.BaseTabsActivity;
import app.tabs.TabsPagerAdapter;
import app.ui3.IntentUtils;
import app.ui3.NetworkUtils;
import app.ui3.PrefsStore;
import settings.MainPrefsFragment;
import settings.OthersPrefsFragment;
import settings.SpeechPrefsFragment;
import settings.TtsPrefsFragment;

public class PrefsTabsActivity extends BaseTabsActivity
        implements MenuFragment.OnMenuActionListener,
        UpdateFragment.UpdateListener, MainPrefsFragment.ConsentHost {

    private MainPrefsFragment appTab;
    private SpeechPrefsFragment voiceToTextTab;
    private TtsPrefsFragment textToVoiceTab;
    private OthersPrefsFragment othersTab;

    public static void start(Activity a) {
        IntentUtils.startActivityNewTask(a, PrefsTabsActivity.class);
    }

    /**
     * Does nothing when context is null. Without a network it shows a message instead of calling
     * the base consent flow.
     */
    @Override
    public void onConsentRequested() {
        if (context != null) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                super.onConsentRequested();
            } else {
                showMessageResource(R.string.no_internet_connection);
            }
        }
    }

    /**
     * Nothing happens when an update is cancelled.
     */
    @Override
    public void onUpdateCancelled() {
    }

    /**
     * The menu position is stored as the primary color index. A new instance of this screen is
     * then started and the current one finished. A null item returns before anything is written.
     */
    @Override
    public void onMenuItemAction(MenuItem2 item, int position) {
        if (item == null) {
            return;
        }

        final PrefsStore prefsStore = new PrefsStore(getApplicationContext(), getResources());
        prefsStore.setColorPrimaryIndex(position);

        if (activity != null) {
            start(activity);
            activity.finish();
        }

    }

    /**
     * The order of these calls fixes the tab positions 0 to 3 that getStartTab and the saved tab
     * position refer to. A null adapter gets no tabs.
     */
    @Override
    protected void bindAdapter(TabsPagerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.addFragment(appTab, resources.getString(R.string.app));
        adapter.addFragment(voiceToTextTab, resources.getString(R.string.voice_to_text));
        adapter.addFragment(textToVoiceTab, resources.getString(R.string.text_to_voice));
        adapter.addFragment(othersTab, resources.getString(R.string.others));

    }

    @Override
    protected void initFragments() {
        appTab = new MainPrefsFragment();
        voiceToTextTab = new SpeechPrefsFragment();
        textToVoiceTab = new TtsPrefsFragment();
        othersTab = new OthersPrefsFragment();
    }

    @Override
    protected int getTitleRes() {
        return R.string.preferences;
    }

    /**
     * An explicit TAB_POSITION_TO_OPEN extra wins over the saved position; for example, 2 opens
     * the text to voice tab. Without the extra the saved position is used, falling back to 0 when
     * prefs is null.
     */
    @Override
    protected int getStartTab() {
        if (launchIntent != null && launchIntent.hasExtra("TAB_POSITION_TO_OPEN")) {
            return launchIntent.getIntExtra("TAB_POSITION_TO_OPEN", 0);
        }

        return prefs != null ? prefs.getPrefsTapPosition() : 0;
    }

    @Override
    protected void setupPager(ViewPager2 viewPager) {
        // A limit of 4 pages on each side keeps all four tabs alive while swiping, so their
        // preference views are not recreated.
        if (viewPager != null) viewPager.setOffscreenPageLimit(4);
    }

    /**
     * Saving selectedTab before super.onPause lets the next getStartTab reopen the same tab.
     */
    @Override
    protected void onPause() {
        if (prefs != null) {
            prefs.setPrefsTapPosition(selectedTab);
        }
        super.onPause();
    }

}
