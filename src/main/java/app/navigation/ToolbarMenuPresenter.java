/*
 * Controls visibility, toolbar placement and check state for the edit, save, join-lines, pager and
 * page-bar items, layered on top of BaseMenuPresenter. bindMenuItems looks the items up in a given
 * Menu and applies the starting check marks; until then every field is null and each method here
 * leaves these items alone. Each mode method calls the base version first and then adjusts this
 * class's items. Edit mode shows the edit action, save-as-txt, the join options and the pager
 * item; save mode swaps in the save action and save-in-same-file.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.valrelin.voztextotextovoz.R;

import app.ui.MessageTexts;

public class ToolbarMenuPresenter extends BaseMenuPresenter {

    /**
     * Items are assigned only in bindMenuItems, and findItem leaves a field null when the menu
     * lacks that id.
     */
    private MenuItem editItem;
    private MenuItem savePdfAsTxtItem;
    private MenuItem saveTextEditedItem;
    private MenuItem saveInSameFileItem;
    private MenuItem joinLinesSubMenuItem;
    private MenuItem joinLinesTxtItem;
    private MenuItem joinLinesPdfHtmlItem;
    private MenuItem pagerOrEtItem;
    private MenuItem barraPaginasItem;

    public ToolbarMenuPresenter(Activity activity, Context context, MessageTexts messageTexts) {
        super(activity, context, messageTexts);
        
    }

    /**
     * Shows and enables the item only when messageTexts is null or reports not available. For
     * example, if isAvailable() returns true, enabled is false and the item is hidden and
     * disabled.
     */
    private void updateItemState(MenuItem item) {
        if (item == null) {
            return;
        }
        boolean enabled = messageTexts == null || !messageTexts.isAvailable();
        item.setVisible(enabled);
        item.setEnabled(enabled);
        
    }

    /**
     * SHOW_AS_ACTION_NEVER also removes the hidden item from the action bar slots; showEditItem
     * sets ALWAYS to put it back in the toolbar.
     */
    private void hideEditItem() {
        if (editItem != null) {
            editItem.setVisible(false);
            editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        
    }

    private void hideSaveItem() {
        if (saveTextEditedItem != null) {
            saveTextEditedItem.setVisible(false);
            saveTextEditedItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        
    }

    private void showEditItem() {
        if (editItem != null) {
            editItem.setVisible(true);
            editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        
    }

    private void showSaveItem() {
        if (saveTextEditedItem != null) {
            saveTextEditedItem.setVisible(true);
            saveTextEditedItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        
    }

    /**
     * The join submenu parent and both of its children are switched together, so no child stays
     * visible under a hidden parent.
     */
    private void setJoinOptionsVisible(boolean visible) {
        if (joinLinesSubMenuItem != null) {
            joinLinesSubMenuItem.setVisible(visible);
        }
        if (joinLinesTxtItem != null) {
            joinLinesTxtItem.setVisible(visible);
        }
        if (joinLinesPdfHtmlItem != null) {
            joinLinesPdfHtmlItem.setVisible(visible);
        }
        
    }

    @Override
    public void hideAllItems(boolean isPdf, boolean loadingError) {
        super.hideAllItems(isPdf,loadingError);
        hideEditItem();
        hideSaveItem();
        if (savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setVisible(false);
        }
        if (saveInSameFileItem != null) {
            saveInSameFileItem.setVisible(false);
        }
        setJoinOptionsVisible(false);
        if (pagerOrEtItem != null) {
            pagerOrEtItem.setVisible(false);
        }
        if (barraPaginasItem != null) {
            barraPaginasItem.setVisible(false);
        }
        
    }

    @Override
    public void hidePagerAndBarItems(boolean isPdf, boolean loadingError) {
        // hideMostItems dispatches to this class's override, which already hides the page bar
        // item; this method also hides the pager item, and hiding the bar twice is harmless.
        hideMostItems(isPdf, loadingError);
        if (pagerOrEtItem != null) {
            pagerOrEtItem.setVisible(false);
        }
        if (barraPaginasItem != null) {
            barraPaginasItem.setVisible(false);
        }
        
    }

    @Override
    public void hideMostItems(boolean isPdf, boolean loadingError) {
        // Unlike hideAllItems, this leaves the join options and the pager item as they were.
        super.hideMostItems(isPdf, loadingError);
        hideEditItem();
        hideSaveItem();
        if (savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setVisible(false);
        }
        if (saveInSameFileItem != null) {
            saveInSameFileItem.setVisible(false);
        }
        if (barraPaginasItem != null) {
            barraPaginasItem.setVisible(false);
        }
        
    }

    @Override
    public void setPagerChecked(boolean checked) {
        if (pagerOrEtItem != null) {
            pagerOrEtItem.setChecked(checked);
        }
        
    }

    @Override
    public void setJoinTxtVisible(boolean visible) {
        if (joinLinesTxtItem != null) {
            joinLinesTxtItem.setVisible(visible);
        }
        
    }

    @Override
    public void setJoinChecked(boolean saveInSame, boolean joinTxt, boolean joinPdf) {
        if (saveInSameFileItem != null) {
            saveInSameFileItem.setChecked(saveInSame);
        }
        if (joinLinesTxtItem != null) {
            // The three check states are written before updateJoinState runs.
            joinLinesTxtItem.setChecked(joinTxt);
        }
        if (joinLinesPdfHtmlItem != null) {
            joinLinesPdfHtmlItem.setChecked(joinPdf);
        }
        updateJoinState();
        
    }
   @Override
    public void setJoinPdfVisible(boolean visible) {
        if (joinLinesPdfHtmlItem != null) {
            joinLinesPdfHtmlItem.setVisible(visible);
        }
        
    }

    @Override
    public void showEditMode() {
        super.showEditMode();
        showEditItem();
        hideSaveItem();
        if (savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setVisible(true);
        }
        if (saveInSameFileItem != null) {
            saveInSameFileItem.setVisible(false);
        }
        setJoinOptionsVisible(true);
        // This runs after setJoinOptionsVisible(true), so it can hide and disable the PDF/HTML
        // join entry again when messageTexts reports available.
        updateItemState(joinLinesPdfHtmlItem);
        if (pagerOrEtItem != null) {
            pagerOrEtItem.setVisible(true);
        }
        if (barraPaginasItem != null) {
            barraPaginasItem.setVisible(true);
        }
        
    }

    @Override
    public void setBarChecked(boolean checked) {
        if (barraPaginasItem != null) {
            barraPaginasItem.setChecked(checked);
        }
        
    }

    @Override
    public void showSaveMode() {
        super.showSaveMode();
        hideEditItem();
        showSaveItem();
        if (savePdfAsTxtItem != null) {
            savePdfAsTxtItem.setVisible(false);
        }
        if (saveInSameFileItem != null) {
            // Save mode shows save-in-same-file in place of save-as-txt, and hides the join
            // options and the pager item, while the page bar stays visible.
            saveInSameFileItem.setVisible(true);
        }
        setJoinOptionsVisible(false);
        if (pagerOrEtItem != null) {
            pagerOrEtItem.setVisible(false);
        }
        if (barraPaginasItem != null) {
            barraPaginasItem.setVisible(true);
        }
        
    }

    // ---------------------- Internos ----------------------

    @Override
    protected void bindMenuItems(Menu menu,boolean pagerEditViewChecked, boolean barPaginasChecked,
                                 boolean joinLinesTxtChecked, boolean joinLinesPdfHtmlChecked, boolean saveInSameFileCkecked) {

        // Rebinding replaces all references, so it must run against the current Menu each time the
        // menu is recreated; otherwise the fields point at items of a stale menu.
        editItem = menu.findItem(R.id.menu_item_edit);
        savePdfAsTxtItem = menu.findItem(R.id.menu_item_save_pdf_as_txt);
        saveTextEditedItem = menu.findItem(R.id.menu_item_save_text_edited);

        saveInSameFileItem = menu.findItem(R.id.menu_item_save_in_same_file);
        if (saveInSameFileItem != null) {
            saveInSameFileItem.setChecked(saveInSameFileCkecked);
        }

        joinLinesSubMenuItem = menu.findItem(R.id.menu_item_with_sub_menu_join_lines);
        joinLinesTxtItem = menu.findItem(R.id.menu_item_juntando_lineas_txt);
        if (joinLinesTxtItem != null) {
            joinLinesTxtItem.setChecked(joinLinesTxtChecked);
        }

        joinLinesPdfHtmlItem = menu.findItem(R.id.menu_item_juntando_lineas_pdf_html_epub);
        if (joinLinesPdfHtmlItem != null) {
            joinLinesPdfHtmlItem.setChecked(joinLinesPdfHtmlChecked);
        }

        pagerOrEtItem = menu.findItem(R.id.menu_item_pager_or_et);
        if (pagerOrEtItem != null) {
            pagerOrEtItem.setChecked(pagerEditViewChecked);
        }

        barraPaginasItem = menu.findItem(R.id.menu_item_barra_paginas_menu_top_right);

        // The bar's check state goes through setBarChecked, which null-checks just like the inline
        // checks above.
        setBarChecked(barPaginasChecked);
    }


}
