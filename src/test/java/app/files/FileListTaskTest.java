/*
 * Runs FileListTask and SearchFileListTask against a temporary folder and checks the file names
 * each delivers to its ListListener. A plain listing arrives through onListLoaded, search results
 * through onFilteredLoaded, and the sort type and the selected flag (called ascending in the
 * helper) ride on the FileEntry the task gets.
 */
package app.files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filelist.FileItem;
import book.FileEntry;

@RunWith(RobolectricTestRunner.class)
public class FileListTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> loaded = new ArrayList<>();
    private List<FileItem> filtered;

    private final FileListTask.ListListener listener = new FileListTask.ListListener() {
        @Override
        public void onListLoaded(List<FileItem> result) {
            for (FileItem item : result) loaded.add(item.getFile().getName());
        }

        @Override
        public void onFilteredLoaded(List<FileItem> result) {
            filtered = result;
        }
    };

    private void run(FileListTask task) {
        // Running each AsyncTask on the calling thread makes doInBackground finish at once; idling
        // the main looper then delivers the result to the listener.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(String sortType, boolean ascending) {
        FileEntry entry = new FileEntry(folder.getRoot());
        entry.setSortType(sortType);
        entry.setSelected(ascending);
        run(new FileListTask(entry, listener));
    }

    @Test
    public void sortsByNameOrDateWithFoldersFirst() throws Exception {
        File c = folder.newFile("c.txt");
        File a = folder.newFile("20200913_134002_a.txt");
        folder.newFolder("b");
        c.setLastModified(1_000_000_000L);
        a.setLastModified(2_000_000_000L);

        load("sort_value_alphabetic_type", true);
        // By name with the flag true, the folder b comes first, then the name starting with 2
        // before c.txt, since the digit sorts before the letter.
        assertEquals("[b, 20200913_134002_a.txt, c.txt]", loaded.toString());

        loaded.clear();
        load("sort_value_alphabetic_type", false);
        assertEquals("[b, c.txt, 20200913_134002_a.txt]", loaded.toString());

        loaded.clear();
        load("sort_value_last_modified_type", false);
        // By last modified with the flag false, c.txt (set to 1,000,000,000 ms) is expected before
        // the file set to 2,000,000,000 ms.
        assertEquals("[b, c.txt, 20200913_134002_a.txt]", loaded.toString());
    }

    @Test
    public void searchFindsFilesByNameInSubfolders() throws Exception {
        folder.newFile("notes.txt");
        folder.newFolder("notes");
        folder.newFile("notes/shop notes.txt");
        folder.newFile("notes/song.mp3");
        FileEntry entry = new FileEntry(folder.getRoot());
        entry.setSortType("sort_value_alphabetic_type");
        entry.setSelected(true);
        entry.setName("notes");

        run(new SearchFileListTask(entry, listener));
        List<String> names = new ArrayList<>();
        for (FileItem item : filtered) names.add(item.getFile().getName());
        assertEquals("[notes.txt, shop notes.txt]", names.toString());
        // Search reports only through onFilteredLoaded; the folder named notes and song.mp3 are
        // left out of the result.
        assertEquals(0, loaded.size());

        entry.setName("zzz");
        run(new SearchFileListTask(entry, listener));
        // With no match the listener gets null, not an empty list.
        assertEquals(null, filtered);
    }

    @Test
    public void searchWithNoFolderFindsNothing() {
        FileEntry entry = new FileEntry((File) null);
        entry.setName("notes");
        // Starts non-null so the assertion proves the listener was called with null.
        filtered = new ArrayList<>();

        run(new SearchFileListTask(entry, listener));
        assertEquals(null, filtered);
    }
}
