/*
 * ViewPager adapter that creates one page for each Page in a list. Each page is an inflated layout
 * holding an EditText. When a page is instantiated, its view is tagged "tag_view_<position>" so
 * TextPagerController can find it with findViewWithTag, and the PageInitListener receives the
 * position, the EditText and the Page so it can fill them. getPage answers with a placeholder page
 * naming the index for a bad index, an empty or null list, or a failing get. addPage appends to
 * the list given to the constructor and notifies the pager.
 */
package app.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.valrelin.voztextotextovoz.R;

import java.util.List;

import app.ui3.AppUtils;
import book.Page;

class EditTextPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    /**
     * Called from instantiateItem before the new view is added to the container.
     */
    interface PageInitListener {
        void onPageInit(int pageIndex, EditText editText, Page page);
    }

    private final String logTag = getClass().getSimpleName();

    private final Context context;
    private final List<Page> pages;
    private final PageInitListener listener;

    EditTextPagerAdapter(Context context, List<Page> pages, PageInitListener pageInitListener) {
        this.context = context;
        this.pages = pages;
        listener = pageInitListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (pages != null && pages.size() > 0) ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.edit_text_pager_item_layout, container, false);
        // TextPagerController builds the same string to look this view up, so both formats must
        // stay in step.
        view.setTag("tag_view_" + position);
        final EditText editText = view.findViewById(R.id.et_view_pager_item);
        if (listener != null) {
            // The Page comes from getPage, so the listener gets a placeholder rather than null for
            // a position with no page.
            listener.onPageInit(position, editText, getPage(position));
        }
        // The returned view is the page key; isViewFromObject matches it by identity, and destroyItem removes it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Titles are the zero-based index, so the first page is titled "0".
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position);
    }

    /**
     * The list is the caller's own reference, so the page also appears in whatever list was passed
     * in.
     */
    void addPage(Page page) {
        if (pages != null) {
            try {
                pages.add(page);
                notifyDataSetChanged();
            } catch (OutOfMemoryError | Exception e) {
                AppUtils.logError(logTag, "ko " + e);
            }
        } else {
            AppUtils.logError(logTag, "ko addPage mPages null");
        }
    }

    Page getPage(final int pageIndex) {
        Page page;
        if (pages != null && pages.size() > 0) {
            // With three pages, index 3 or -1 yields a page reading "Opps! Error page: 3" or
            // "Opps! Error page: -1".
            if (pageIndex < 0 || pageIndex >= pages.size()) {
                page = errorPage(pageIndex);
            } else {
                try {
                    page = pages.get(pageIndex);
                } catch (Exception e) {
                    AppUtils.logError(logTag, "ko " + e);
                    page = errorPage(pageIndex);
                }
            }
        } else {
            page = errorPage(pageIndex);
        }
        return page;
    }

    private Page errorPage(final int pageIndex) {
        final String msg = "Opps! Error page: " + pageIndex;
        return Page.fromText(msg);
    }
}
