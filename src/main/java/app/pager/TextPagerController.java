/*
 * Connects a ViewPager of editable text pages with an EditTextStyler and a PagerListener. init()
 * must run first: it finds the pager in the activity, installs the transformer and a page-change
 * listener, and loads a one-page empty book. Later books replace the adapter through initAdapter
 * or initAdapterAndSelect. The styler holds one EditText at a time, so each operation on the
 * current page first rebinds it to the EditText tagged "tag_view_<index>" by EditTextPagerAdapter.
 * The controller is also the styler's CursorCallback and the adapter's PageInitListener. After
 * release(), calls that go through the styler or the listener do nothing.
 */
package app.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditTextHelper;
import app.ui3.AppUtils;
import app.ui3.PrefsStore;
import book.Book;
import book.Page;

public class TextPagerController implements
        EditTextPagerAdapter.PageInitListener,
        EditTextHelper.CursorCallback{

    /**
     * In this class onItemClicked is called with a string resource id (R.string.book_is_empty),
     * and onFontChanged is called with a cursor position.
     */
    public interface PagerListener {
        void onPageSelected(int position);
        void onItemClicked(int position);
        void onPageInitialized();
        void onFontChanged(int position);
    }

    private final String logTag = getClass().getSimpleName();

    /**
     * These fields are not final because release() sets them to null.
     */
    private Activity activity;
    private Context context;
    private Resources resources;
    private PagerListener listener;
    /**
     * Built in the constructor with this controller as its CursorCallback.
     */
    private EditTextStyler editor;
    private ViewPager pager;
    private EditTextPagerAdapter pageAdapter;

    public TextPagerController(Activity activity, Context context, Resources resources, PrefsStore prefs, int mode,
                               PagerListener listener) {
        this.activity = activity;
        this.context = context;
        this.resources = resources;
        this.listener = listener;
        editor = new EditTextStyler(activity, prefs, mode, this);
    }

    private void refreshEditor(boolean longClick, boolean openKeyboard) {
        if (editor != null) {
            editor.setLongClickAndKeyboard(longClick, openKeyboard);
        }
    }

    /**
     * The page holds the two strings joined by a newline; without resources it is one empty page.
     */
    private Book createPatientBook() {
        Book book = new Book();
        String text = "";
        if (resources != null) {
            text = resources.getString(R.string.please_be_patient)
                    + "\n"
                    + resources.getString(R.string.info_page_explanation);
        }
        book.addPage(Page.fromText(text));
        return book;
    }

    private Book createWaitBook() {
        Book book = new Book();
        String text = "";
        if (resources != null) {
            text = resources.getString(R.string.please_be_patient);
        }
        book.addPage(Page.fromText(text));
        return book;
    }

    private Book createEmptyBook() {
        AppUtils.logInfo(logTag, "getBookOpenFile");
        Book book = new Book();
        book.addPage(Page.fromText(""));
        return book;
    }

    /**
     * findViewWithTag compares tags with equals, so a freshly built string matches. Only pages the
     * ViewPager currently holds as child views can be found; any other page gives null.
     */
    private EditText findEditText(int position) {
        if (pager != null) {
            Object tag = "tag_view_" + position;
            View pagerItemLayout = pager.findViewWithTag(tag);
            if (pagerItemLayout != null) {
                return pagerItemLayout.findViewById(R.id.et_view_pager_item);
            }
        }
        return null;
    }

    private int getCurrentIndex(){
        // Index 0 is used when there is no pager.
        return pager != null ? pager.getCurrentItem() : 0;
    }

    private void setupPager() {
        // Needs the activity's layout to be set already; if view_pager is absent, pager stays null
        // and every pager-dependent call does nothing.
        pager = activity.findViewById(R.id.view_pager);
        if (pager != null) {
            // true makes the pager draw its pages in reverse order.
            pager.setPageTransformer(true, new PagerTransformer());
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    AppUtils.logVerbose(logTag, "onPageSelected " + position + "************");
                    // The styler is rebound before the listener runs, so the listener sees the
                    // newly selected page in the editor.
                    initEditorAt(position);
                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                }
            });
        }
    }

    private void initEditorAt(int position) {
        if (editor != null) {
            editor.bindEditText(findEditText(position));
        }
    }

    public void applySpan(final ForegroundColorSpan span, final int start, final int end) {
        if (editor != null){
            // Rebinding first matters because the styler may still hold the view of a page that is
            // no longer current, or of an adapter that has been replaced.
            editor.bindEditText(findEditText(getCurrentIndex()));
            editor.applySpanRange(span, start, end);
        }
    }

    public void applySpanArray(ForegroundColorSpan span, int[] indexArray){
        if (editor != null){
            editor.bindEditText(findEditText(getCurrentIndex()));
            editor.setSpanOnUi(span, indexArray);
        }
    }

    public void applyStyleSpan(final ForegroundColorSpan span, int spanStart, int spanEnd) {
        if (editor != null){
            editor.bindEditText(findEditText(getCurrentIndex()));
            editor.setSpanAndFocus(span, spanStart, spanEnd);
        }
    }

    public void setEditorText(String text){
        if (editor != null){
            editor.bindEditText(findEditText(getCurrentIndex()));
            editor.setText(text);
        }
    }

    @Override
    public void onPageInit(int position, EditText editText, Page page) {
        if (editor != null) {
            // page comes from getPage, so it is a placeholder rather than null for a bad position.
            editor.setEditTextWithText(editText, page.getText());
        }
        if (listener != null) {
            listener.onPageInitialized();
        }
    }

    public void addPageToAdapter(Page page){
        // Does nothing until initAdapter has created an adapter.
        if (pageAdapter != null) {
            pageAdapter.addPage(page);
        }
    }

    public String getCurrentText() {
        String text = "";
        if (pageAdapter != null) {
            // Reads the stored Page text for the current index, not the EditText's contents; a bad
            // index yields placeholder text.
            Page page = pageAdapter.getPage(getCurrentIndex());
            if (page != null) {
                text = page.getText();
            }
        }
        return text;
    }

    public void initAdapter(Book book) {
        AppUtils.logInfo(logTag, "initAdapter");
        if (book != null) {
            // The pages are copied into a new ArrayList, so pages added through the adapter do not
            // change the book's own list.
            final List<Page> bookPages = new ArrayList<>(book.getPages());
            if (pageAdapter != null) {
                pageAdapter = null;
            }
            pageAdapter = new EditTextPagerAdapter(context, bookPages, this);
        } else {
            if (listener != null) {
                listener.onItemClicked(R.string.book_is_empty);
            }
            final Book bookEmpty = createEmptyBook();
            final List<Page> pagesEmpty = bookEmpty.getPages();
            pageAdapter = new EditTextPagerAdapter(context, pagesEmpty, this);
        }
        // Without a pager the adapter is created but never shown.
        if (pager != null) {
            pager.setAdapter(pageAdapter);
        }
    }

    public void initWithPatientBook() {
        Book book = createPatientBook();
        initAdapterAndSelect(book);
    }

    public void initWithWaitBook() {
        Book book = createWaitBook();
        initAdapterAndSelect(book);
    }

    /**
     * The adapter is installed before the page is selected. ViewPager clamps the index, so an
     * index of 5 with 3 pages selects page 2.
     */
    public void initAdapterAndSelect(Book book) {
        AppUtils.logInfo(logTag, "initAdapterYSetCurrentPageIndex");
        if (book != null){
            initAdapter(book);
            setCurrentPage(book.getPageIndex());
        } else {
            AppUtils.logError(logTag, "KO, initAdapterYSetCurrentPageIndex book null");
        }
    }

    /**
     * setupPager must come before initAdapter so that the new adapter is set on a pager, and the
     * editor settings are applied last.
     */
    public void init(boolean longClick, boolean openKeyboard) {
        setupPager();
        Book emptyBook = createEmptyBook();
        initAdapter(emptyBook);
        refreshEditor(longClick, openKeyboard);
    }

    public void release(){
        // The styler is released before all references are dropped; pager and pageAdapter are
        // kept.
        if (editor!= null) {
            editor.release();
        }
        editor = null;
        listener = null;
        resources = null;
        context = null;
        activity = null;
    }

    public void applyResources(){
        if (editor != null) {
            // After release() resources is null, but by then editor is null too, so this call is
            // skipped.
            editor.onPrefsRestarted(resources);
        }
    }

    public void addColorSpan(ForegroundColorSpan colorSpan){
        if (editor != null) {
            editor.removeSpan2(colorSpan);
        }
    }

    public void removeColorSpan(ForegroundColorSpan colorSpan){
        if (editor != null) {
            editor.removeSpanOnUi(colorSpan);
        }
    }

    public void setVisible(boolean visible) {
        if (pager != null) {
            pager.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCursorMoved(int cursorPosition) {
        if (listener != null) {
            listener.onFontChanged(cursorPosition);
        }
    }

    @Override
    public EditText getEditText() {
        return findEditText(getCurrentIndex());
    }

    public void setCurrentPage(int pageIndex) {
        AppUtils.logInfo(logTag, "setCurrentItemViewPager " + pageIndex);
        if (pager != null) {
            // Without a pager the index is only logged.
            pager.setCurrentItem(pageIndex);
        }
    }
}
