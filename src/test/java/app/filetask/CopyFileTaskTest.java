/*
 * Copies a time-prefixed file with CopyFileTask into its own folder and checks the FileEntry
 * passed back: checked, pointing at a new file whose name differs from the source only in its time
 * prefix, with both files holding the same text.
 */
package app.filetask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import app.ui3.FileNameUtils;
import book.FileEntry;

@RunWith(RobolectricTestRunner.class)
public class CopyFileTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileEntry result;

    @Test
    public void copiesIntoTheSameFolderUnderATimeStampedName() throws Exception {
        File src = new File(folder.getRoot(), "20200913_134002_note.txt");
        try (FileWriter writer = new FileWriter(src)) {
            writer.write("hello");
        }
        // AsyncTask work runs inline; idling the main looper delivers the callback into result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new CopyFileTask(new FileEntry(src, folder.getRoot()), entry -> result = entry).execute();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result.isChecked());
        File copy = result.getBackupFile();
        assertNotEquals(src, copy);
        // Stripping the prefix from the copy's name must leave "note.txt", the same base name as
        // the source.
        assertEquals("note.txt", FileNameUtils.stripTimePrefix(copy.getName()));
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath())));
        assertEquals("hello", new String(Files.readAllBytes(src.toPath())));
    }
}
