/*
 * Moves a file with MoveFileTask into a destination folder and checks the FileEntry it reports:
 * its position holds R.string.ok or R.string.error as the outcome, and its backup file is the new
 * location. A move onto a name already taken must fail without touching either file.
 */
package app.filetask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrelin.voztextotextovoz.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import book.FileEntry;

@RunWith(RobolectricTestRunner.class)
public class MoveFileTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileEntry result;

    private File newFile(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Creates parent folders so paths such as voices/a.mp3 can be written under the temporary
        // root.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    /**
     * Runs the task inline and idles the main looper so result is set before it is returned.
     */
    private FileEntry move(File src, File dstDir) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new MoveFileTask(new FileEntry(src, dstDir), entry -> result = entry).execute();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void movesIntoTheFolderKeepingTheName() throws Exception {
        File src = newFile("voices/a.mp3", "abc");
        File dstDir = folder.newFolder("recorderAudio");

        FileEntry entry = move(src, dstDir);
        assertEquals(R.string.ok, entry.getPosition());
        assertEquals(new File(dstDir, "a.mp3"), entry.getBackupFile());
        assertFalse(src.exists());
        assertEquals("abc", new String(Files.readAllBytes(entry.getBackupFile().toPath())));
    }

    @Test
    public void aTakenNameIsNotOverwritten() throws Exception {
        File src = newFile("voices/a.mp3", "new");
        File taken = newFile("recorderAudio/a.mp3", "old");

        FileEntry entry = move(src, taken.getParentFile());
        assertEquals(R.string.error, entry.getPosition());
        // On failure the source stays in place and the existing file keeps its old content.
        assertTrue(src.exists());
        assertEquals("old", new String(Files.readAllBytes(taken.toPath())));
    }
}
