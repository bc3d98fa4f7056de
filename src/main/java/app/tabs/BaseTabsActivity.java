/*
 * Base for screens that pair a TabLayout with a ViewPager2: on initialization it reads the start
 * tab from the subclass, builds a TabsPagerAdapter, lets the subclass fill it and links tab titles
 * to pages. Subclasses supply the pager setup, fragment creation, adapter filling and starting
 * tab, while onTabSelected keeps selectedTab in step with the user's choice.
 */
package app.tabs;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valrelin.voztextotextovoz.R;

public abstract class BaseTabsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    protected int selectedTab = 0;

    protected abstract void setupPager(ViewPager2 viewPager);

    protected abstract void initFragments();

    protected abstract void bindAdapter(TabsPagerAdapter adapter);

    protected abstract int getStartTab();

    private void setupTabs(int selectedTab){
        final TabLayout tabLayout = findViewById(R.id.tab_layout_gral);
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(this);
        }

        final ViewPager2 viewPager2 = findViewById(R.id.viewpager_tabs);
        setupPager(viewPager2);

        TabsPagerAdapter adapter = new TabsPagerAdapter(this);
        // initFragments runs before bindAdapter so the fragments exist when the subclass adds
        // them; the adapter is set on the pager only after it is filled.
        initFragments();
        bindAdapter(adapter);

        if (viewPager2 != null) {
            viewPager2.setAdapter(adapter);

            if (tabLayout != null) {
                // The mediator takes each tab's text from the adapter title at the same index, so
                // titles must be added together with their fragments.
                new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() { @Override
                    public void onConfigureTab(TabLayout.Tab tab, int i) {
                    if (adapter != null) {
                        CharSequence t = adapter.getPageTitle(i);
                        if (t != null) {
                            tab.setText(t.toString());
                        }
                    }
                } }).attach();
            }
        }

        // select
        if (selectedTab != 0 && viewPager2 != null) {
            // Tab 0 is the pager's first page, so only other start tabs need an explicit move.
            viewPager2.setCurrentItem(selectedTab);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            selectedTab = tab.getPosition();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        selectedTab = getStartTab();
        setupTabs(selectedTab);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tabs;
    }

    @Override
    protected boolean shouldUseTabs() {
        return true;
    }

}
