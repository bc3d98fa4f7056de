package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import app.storage2.FileController;
import app.ui3.PrefsStore;
import reader.ReaderPresenterImpl;
import reader.tts.TtsBookPlayer;

/**
 * Presenter of the TV+ screen: the main screen's book presenter plus the page moves and file
 * actions of the TV+ toolbar.
 */
public class TvReaderPresenter extends ReaderPresenterImpl {

    public TvReaderPresenter(Activity activity,
                             Context appContext,
                             Resources resources,
                             PrefsStore prefs,
                             FileController fileManager,
                             TtsBookPlayer bookLogic,
                             ReaderView view) {
        super(activity, appContext, resources, prefs, fileManager, bookLogic, view);
    }

    /**
     * The book is drawn again in the TV+ view (pager or editor), e.g. after an edit or a mode
     * change.
     */
    @Override
    public void onBookUpdated() {
        updateBook();
    }

    /**
     * The page shown in the editor is kept as the book's position, without moving the view.
     */
    public void setSavedPageIndex(int pageIndex) {
        if (bookLogic != null) {
            bookLogic.setSavedPageIndex(pageIndex);
        }
    }

    public void goToPage(int pageIndex) {
        if (bookLogic != null) {
            bookLogic.seekToPage(pageIndex);
        }
    }

    public void onBookLoaded() {
        if (bookLogic != null) {
            bookLogic.onBookLoaded();
        }
    }

    public void openFileDialog() {
        if (fileManager != null) {
            fileManager.showFileListDialog();
        }
    }
}
