package reader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.valrelin.voztextotextovoz.R;

import java.io.File;

import app.reader.ReaderPresenter;
import app.storage2.FileController;
import app.storage2.FileUtils;
import app.ui3.PrefsStore;
import book.FileEntry;
import reader.tts.TtsBookPlayer;

/**
 * Presenter of the main screen: a path typed or chosen opens as a book of pages.
 */
public class ReaderPresenterImpl extends ReaderPresenter {

    private final PrefsStore prefs;

    public ReaderPresenterImpl(Activity activity,
                               Context appContext,
                               Resources resources,
                               PrefsStore prefs,
                               FileController fileManager,
                               TtsBookPlayer bookLogic,
                               ReaderView view) {
        super(activity, appContext, resources, prefs, fileManager, bookLogic, view);
        this.prefs = prefs;
    }

    @Override
    public void showOptions() {
        if (view != null) view.refreshMenu();
    }

    @Override
    public void showHelp() {
        if (view != null) view.showHome();
    }

    @Override
    public void showMenu() {
        if (view != null) view.showMenu();
    }

    /**
     * A new path starts its book at the first page.
     */
    @Override
    public void onPathSelected(String path) {
        resetPaging();
        if (bookLogic != null) bookLogic.resetBook();
        loadPath(path);
    }

    @Override
    public void openSelectedPath(String path) {
        onPathSelected(path);
    }

    @Override
    public void searchInBook(String query) {
        handleQuerySubmitted(query, query);
    }

    @Override
    protected void startReading() {
        restartSearch();
    }

    /**
     * A missing file shows an error. Otherwise the file is read in pages of the preferred number
     * of lines, in the preferred encoding, with lines joined by spaces when the join pref is on.
     */
    @Override
    protected void openBookFile(String filePath) {
        File file = new File(filePath);
        if (!FileUtils.fileExists(file)) {
            showErrorRes(R.string.error_file_not_exits);
            return;
        }
        if (view != null) view.showProgress();
        setHasFilePath(false);
        boolean joinLines = prefs != null && prefs.isJuntandoLineas();
        FileEntry fileData = new FileEntry(file, getFileType(file), getPrefPageSize(), joinLines);
        fileData.setInfo(getPrefText());
        if (loadTask != null) loadTask.load(fileData);
    }

    /**
     * With no book loaded, the query is taken as the path of the book to open.
     */
    @Override
    protected void openBookByQuery(String query) {
        onPathSelected(query);
    }
}
