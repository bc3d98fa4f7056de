/*
 * Feeds ViewPager2 from two parallel lists filled through addFragment: the fragment at an index is
 * its page and the string at the same index is its tab title, so both lists always grow together.
 */
package app.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        if (fragments != null) {
            // Returns the stored instance rather than a new one; an index outside the list throws
            // IndexOutOfBoundsException.
            return fragments.get(position);
        }else{
            return new TabMessageFragment();
        }
    }

    public void addFragment(Fragment fragment, String title) {
        if (fragments != null) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    public CharSequence getPageTitle(int position) {
        return fragments != null ?  titles.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return fragments != null ? fragments.size() : 0 ;
    }
}
