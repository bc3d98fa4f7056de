/*
 * Drives the toolbar menu for each reader screen. Each setup method stores speakOnChangePosition,
 * clears and inflates menu_vttv into the given menu, and then shows or hides the items for its
 * screen. The update methods only swap in the given menu and set states, without inflating. All
 * item access goes through item(), which yields null while no menu is held. destroy drops every
 * reference, after which clicks are not handled.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.valrelin.voztextotextovoz.R;

import app.ui.MessageTexts;
import app.ui3.PrefsStore;

/**
 * The toolbar options menu of the reader screens. The setup methods inflate the menu and read the
 * checked states from the preferences; onMenuItemClick turns each item into one listener call,
 * toggling checkable items first. Items are looked up in the last menu set up, so every setter is
 * a no-op before the first setup.
 */
public class BaseMenuPresenter implements ToolbarMenuView {

    protected Activity activity;
    protected Context context;
    protected MessageTexts messageTexts;

    private ToolbarMenuListener listener;
    private Menu menu;
    private boolean speakOnChangePosition;

    public BaseMenuPresenter(Activity activity, Context context, MessageTexts messageTexts) {
        this.activity = activity;
        this.context = context;
        this.messageTexts = messageTexts;
    }

    /**
     * Every setter below goes through this lookup, so a missing menu, or an id that the current
     * menu lacks, is silently skipped.
     */
    private MenuItem item(int id) {
        return menu != null ? menu.findItem(id) : null;
    }

    private void setVisible(int id, boolean visible) {
        MenuItem item = item(id);
        if (item != null) item.setVisible(visible);
    }

    private void setEnabled(int id, boolean enabled) {
        MenuItem item = item(id);
        if (item != null) item.setEnabled(enabled);
    }

    private void setChecked(int id, boolean checked) {
        MenuItem item = item(id);
        if (item != null) item.setChecked(checked);
    }

    /**
     * Inflates the options menu once and binds its items with the stored checked states.
     */
    private void inflate(Menu menu, Boolean joinLines, Boolean saveInSameFile) {
        // The menu is stored even when it is null or the activity is gone; a null menu turns every
        // later setter into a no-op.
        this.menu = menu;
        if (menu == null || activity == null) {
            return;
        }
        // Clearing first keeps repeated setup calls from adding a second copy of the inflated
        // items.
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_vttv, menu);
        PrefsStore prefs = new PrefsStore(context, context.getResources());
        // A null override falls back to the stored preference. setupFileMenu passes its own
        // join-lines and save-in-same-file values, while the other setups pass null; the pdf join,
        // pager and bar checks always come from preferences.
        bindMenuItems(menu, prefs.isPagerOrEt(), prefs.isBarPages(),
                joinLines != null ? joinLines : prefs.isJuntandoLineas(),
                prefs.isJuntandoLineasPdfHtmlEpub(),
                saveInSameFile != null ? saveInSameFile : prefs.isSaveInSameFile());
    }

    /**
     * Protected so a subclass can bind more items. The checks go through setChecked, so this
     * relies on inflate having already stored this menu.
     */
    protected void bindMenuItems(Menu menu, boolean pagerEditViewChecked, boolean barPaginasChecked,
                                 boolean joinLinesTxtChecked, boolean joinLinesPdfHtmlChecked,
                                 boolean saveInSameFileChecked) {
        setChecked(R.id.menu_item_pager_or_et, pagerEditViewChecked);
        setChecked(R.id.menu_item_barra_paginas_menu_top_right, barPaginasChecked);
        setChecked(R.id.menu_item_juntando_lineas_txt, joinLinesTxtChecked);
        setChecked(R.id.menu_item_juntando_lineas_pdf_html_epub, joinLinesPdfHtmlChecked);
        setChecked(R.id.menu_item_save_in_same_file, saveInSameFileChecked);
    }

    /**
     * The main (dictation) screen shows search, save in same file and the join-lines options; the
     * book items (edit, save edited, save as txt, pager, page bar) are hidden.
     */
    public void setupMainMenu(Menu menu, boolean openKeyboard, boolean showPages, boolean speakOnPosition,
                              boolean speaking, boolean fileMode) {
        // The order matters: hidePagerAndBarItems must run after inflate, and it hides save in
        // same file through hideMostItems, which is why that item is shown again afterwards.
        speakOnChangePosition = speakOnPosition;
        inflate(menu, null, null);
        hidePagerAndBarItems(false, false);
        setVisible(R.id.menu_item_save_in_same_file, true);
    }

    public void setupBookMenu(Menu menu, boolean openKeyboard, boolean showPages, boolean speakOnPosition,
                              boolean speaking, boolean fileMode) {
        speakOnChangePosition = speakOnPosition;
        // Only the search item changes; every other item keeps the visibility it was inflated
        // with.
        inflate(menu, null, null);
        showEditMode();
    }

    public void setupEditMenu(Menu menu, boolean openKeyboard, boolean showPages, boolean speakOnPosition,
                              boolean speaking, boolean fileMode) {
        speakOnChangePosition = speakOnPosition;
        // The edit screen hides the search item and leaves the rest as inflated.
        inflate(menu, null, null);
        showSaveMode();
    }

    public void setupFileMenu(Menu menu, boolean speakOnPosition, boolean speaking, boolean fileMode,
                              boolean canSave, boolean canOpen, boolean canCreate, boolean joinLines,
                              boolean canDelete, boolean saveInSameFile) {
        speakOnChangePosition = speakOnPosition;
        // Both save items then follow canSave after hideMostItems has hidden them.
        inflate(menu, joinLines, saveInSameFile);
        hideMostItems(false, false);
        setVisible(R.id.menu_item_save_text_edited, canSave);
        setVisible(R.id.menu_item_save_in_same_file, canSave);
    }

    public void updateFileOptions(boolean saveInSameFile, boolean joinLines, boolean joinPdfVisible) {
        // The pdf/html/epub join option keeps its current check, read back from the menu, so only
        // the other two checks change.
        setJoinChecked(saveInSameFile, joinLines, isChecked(R.id.menu_item_juntando_lineas_pdf_html_epub));
        setJoinPdfVisible(joinPdfVisible);
    }

    private boolean isChecked(int id) {
        MenuItem item = item(id);
        return item != null && item.isChecked();
    }

    public void setSpeakOnChangePosition(boolean speakOnChangePosition) {
        this.speakOnChangePosition = speakOnChangePosition;
    }

    /**
     * Everything but the search item goes.
     */
    public void hideAllItems(boolean isPdf, boolean loadingError) {
        // Beyond what hideMostItems hides, this also hides the join-lines submenu entry and the
        // pager item, leaving search visible.
        hideMostItems(isPdf, loadingError);
        setVisible(R.id.menu_item_with_sub_menu_join_lines, false);
        setVisible(R.id.menu_item_pager_or_et, false);
    }

    public void hideMostItems(boolean isPdf, boolean loadingError) {
        setVisible(R.id.menu_item_edit, false);
        setVisible(R.id.menu_item_save_text_edited, false);
        setVisible(R.id.menu_item_save_pdf_as_txt, false);
        setVisible(R.id.menu_item_save_in_same_file, false);
        setVisible(R.id.menu_item_barra_paginas_menu_top_right, false);
    }

    public void hidePagerAndBarItems(boolean isPdf, boolean loadingError) {
        hideMostItems(isPdf, loadingError);
        setVisible(R.id.menu_item_pager_or_et, false);
    }

    /**
     * The join-lines submenu shows while one of its options does.
     */
    public void updateJoinState() {
        // Before setup item() returns null, so a missing option counts as hidden; when both
        // options are hidden, the submenu entry hides too.
        MenuItem txt = item(R.id.menu_item_juntando_lineas_txt);
        MenuItem pdf = item(R.id.menu_item_juntando_lineas_pdf_html_epub);
        setVisible(R.id.menu_item_with_sub_menu_join_lines,
                (txt != null && txt.isVisible()) || (pdf != null && pdf.isVisible()));
    }

    // ---------------- ToolbarMenuView ----------------

    @Override
    public void setListener(ToolbarMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void showEditMode() {
        setVisible(R.id.menu_item_search, true);
    }

    @Override
    public void showSaveMode() {
        setVisible(R.id.menu_item_search, false);
    }

    @Override
    public void setSaveVisible(boolean visible) {
        setVisible(R.id.menu_item_save_text_edited, visible);
    }

    @Override
    public void setEditEnabled(boolean enabled) {
        // Enabled states hold only for the current menu; a later setup inflates fresh items and
        // resets them to their menu defaults.
        setEnabled(R.id.menu_item_edit, enabled);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        setEnabled(R.id.menu_item_save_text_edited, enabled);
    }

    @Override
    public void setPagerChecked(boolean checked) {
        // Sets only the check; unlike a user click, no listener call follows.
        setChecked(R.id.menu_item_pager_or_et, checked);
    }

    @Override
    public void setBarChecked(boolean checked) {
        setChecked(R.id.menu_item_barra_paginas_menu_top_right, checked);
    }

    @Override
    public void setBarVisible(boolean visible) {
        setVisible(R.id.menu_item_barra_paginas_menu_top_right, visible);
    }

    @Override
    public void setJoinPdfVisible(boolean visible) {
        setVisible(R.id.menu_item_juntando_lineas_pdf_html_epub, visible);
        // Each visibility change of a join option reruns updateJoinState, so the submenu entry
        // follows its options.
        updateJoinState();
    }

    @Override
    public void setJoinTxtVisible(boolean visible) {
        setVisible(R.id.menu_item_juntando_lineas_txt, visible);
        updateJoinState();
    }

    @Override
    public void setJoinChecked(boolean saveInSame, boolean txt, boolean pdf) {
        setChecked(R.id.menu_item_save_in_same_file, saveInSame);
        setChecked(R.id.menu_item_juntando_lineas_txt, txt);
        setChecked(R.id.menu_item_juntando_lineas_pdf_html_epub, pdf);
        updateJoinState();
    }

    @Override
    public void destroy() {
        // After this, clicks return false and setters do nothing, until a later setup or update
        // call supplies a menu again.
        listener = null;
        menu = null;
        messageTexts = null;
        context = null;
        activity = null;
    }

    @Override
    public void updateAllMenus(Menu menu, boolean loadOnline, boolean saveHtml, boolean saveEpub, boolean saveTxt,
                               boolean saveInSame, boolean joinTxt, boolean joinPdf, boolean pager, boolean bar) {
        // The update methods replace the stored menu without clearing or inflating it, so they
        // expect it to hold menu_vttv's items already; later setters act on this menu.
        this.menu = menu;
        setVisible(R.id.menu_item_save_pdf_as_txt, saveTxt);
        setJoinChecked(saveInSame, joinTxt, joinPdf);
        setPagerChecked(pager);
        setBarChecked(bar);
    }

    @Override
    public void updateViewMenu(Menu menu, boolean undoEnabled, boolean searchEnabled, boolean replaceEnabled,
                               boolean selectAllEnabled, boolean deleteEnabled) {
        this.menu = menu;
        setEnabled(R.id.menu_item_search, searchEnabled);
    }

    @Override
    public void updateEditMenu(Menu menu, boolean copyAll, boolean copySelection, boolean joinTxt, boolean joinPdf,
                               boolean pager) {
        this.menu = menu;
        setChecked(R.id.menu_item_juntando_lineas_txt, joinTxt);
        setChecked(R.id.menu_item_juntando_lineas_pdf_html_epub, joinPdf);
        setPagerChecked(pager);
    }

    @Override
    public void updateSaveMenu(Menu menu, boolean saveTextEdited, boolean saveText, boolean saveHtml,
                               boolean saveEpub, boolean savePdf) {
        this.menu = menu;
        setVisible(R.id.menu_item_save_text_edited, saveTextEdited);
        setVisible(R.id.menu_item_save_pdf_as_txt, saveText);
    }

    /**
     * Checkable items flip their check and report the new state. Unknown items and the search
     * item (its action view expands by itself) return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Without a listener no item is handled, so checkable items are not toggled either.
        if (item == null || listener == null) {
            return false;
        }
        int id = item.getItemId();
        // The flipped state is worked out for every item but applied only in the checkable
        // branches. For example, a checked pager item becomes unchecked, and onPagerChanged(false)
        // is called.
        boolean checked = !item.isChecked();
        if (id == R.id.menu_item_edit) {
            listener.onEditClicked();
        } else if (id == R.id.menu_item_save_text_edited) {
            listener.onSaveTextEditedClicked();
        } else if (id == R.id.menu_item_save_pdf_as_txt) {
            listener.onSaveAsTxtClicked();
        } else if (id == R.id.menu_item_save_in_same_file) {
            item.setChecked(checked);
            listener.onSaveInSameFileChanged(checked);
        } else if (id == R.id.menu_item_with_sub_menu_join_lines) {
            listener.onJoinLinesClicked();
        } else if (id == R.id.menu_item_juntando_lineas_txt) {
            item.setChecked(checked);
            listener.onJoinTxtChanged(checked);
        } else if (id == R.id.menu_item_juntando_lineas_pdf_html_epub) {
            item.setChecked(checked);
            listener.onJoinPdfChanged(checked);
        } else if (id == R.id.menu_item_pager_or_et) {
            item.setChecked(checked);
            listener.onPagerChanged(checked);
        } else if (id == R.id.menu_item_barra_paginas_menu_top_right) {
            item.setChecked(checked);
            listener.onBarChanged(checked);
        } else {
            return false;
        }
        return true;
    }
}
