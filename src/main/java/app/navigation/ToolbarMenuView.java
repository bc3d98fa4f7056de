/*
 * Declares the contract between a toolbar menu controller and its hosting screen. The controller
 * switches between edit and save modes, accepts visibility and check states set from outside,
 * refreshes whole menus from sets of flags, and handles item clicks. Events and queries flow back
 * through the nested ToolbarMenuListener, which covers viewing, editing, joining lines, saving,
 * and reading the current text and file name.
 */
package app.navigation;

import android.view.Menu;
import android.view.MenuItem;

public interface ToolbarMenuView {

    // -------------------
    // Listener principal
    // -------------------
    void setListener(ToolbarMenuListener listener);
    /**
     * Switch the menu as a whole between editing and saving layouts.
     */
    void showEditMode();
    void showSaveMode();

    // -------------------
    // Visibilidad / estado EXTERNO
    // -------------------
    void setSaveVisible(boolean visible);
    void setEditEnabled(boolean enabled);
    void setSaveEnabled(boolean enabled);
    void setPagerChecked(boolean checked);
    void setBarChecked(boolean checked);
    void setBarVisible(boolean visible);
    void setJoinPdfVisible(boolean visible);
    void setJoinTxtVisible(boolean visible);
    void setJoinChecked(boolean saveInSame, boolean txt, boolean pdf);

    // -------------------
    // Ciclo de vida
    // -------------------
    void destroy();

    /**
     * Takes the Menu to act on as an argument rather than holding one, so it can be called with
     * each freshly created menu.
     */
    void updateAllMenus(Menu menu,
                        boolean loadOnline,
                        boolean saveHtml,
                        boolean saveEpub,
                        boolean saveTxt,
                        boolean saveInSame,
                        boolean joinTxt,
                        boolean joinPdf,
                        boolean pager,
                        boolean bar);

    /**
     * Each flag matches one action in the view-mode menu for the given Menu.
     */
    void updateViewMenu(Menu menu, boolean undoEnabled, boolean searchEnabled, boolean replaceEnabled, boolean selectAllEnabled, boolean deleteEnabled);

    void updateEditMenu(Menu menu, boolean copyAll, boolean copySelection, boolean joinTxt, boolean joinPdf, boolean pager);

    void updateSaveMenu(Menu menu, boolean saveTextEdited, boolean saveText, boolean saveHtml, boolean saveEpub, boolean savePdf);// -------------------
    // Control de eventos
    // -------------------
    boolean onMenuItemClick(MenuItem item);

    // ----------------------------------
    // Listener hacia Activity
    // ----------------------------------
    interface ToolbarMenuListener {

        // VIEW MODE
        boolean isTextModified();
        /**
         * Unlike the event callbacks, isTextModified above and getCurrentText below return values,
         * so the controller can query the host's state.
         */
        void onViewModeChanged(boolean editable);
        void onSelectAllClicked();
        void onDeleteClicked();
        void onUndoClicked();
        void onReplaceClicked();
        void onSearchClicked();
        void onBarChanged(boolean checked);

        // VIEW MODE
        void onEditClicked();

        // EDIT MODE
        void onEditModeChanged(boolean enabled);
        void onTextChanged(String newText);
        void onCopyClicked();

        // JOIN OPTIONS
        void onJoinOptionsChanged(boolean enabled);
        void onJoinTxtChanged(boolean checked);
        void onJoinPdfChanged(boolean checked);
        void onJoinLinesClicked();
        void onPagerChanged(boolean checked);

        // SAVE OPTIONS
        void onSaveClicked();
        void onSaveTextEditedClicked();
        void onSaveAsTxtClicked();
        void onSaveInSameFileChanged(boolean enabled);
        void onSaveAsPdfClicked();

        // DATA
        String getCurrentText();
        /**
         * Reports a new file name to the host; getCurrentText above is the other data path.
         */
        void onFileNameChanged(String fileName);
    }
}
