/*
 * Checks the load and save paths of LoadTaskManager. The load listener records events as strings,
 * and the chunk listener collects pages and counts down a latch on completion or error. Loads are
 * awaited through that latch, then the looper is drained so that main-thread callbacks land. The
 * save tests replace the AsyncTask executor, either running tasks inline to reach a write failure
 * or never running them to test cancellation.
 */
package app.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.chunkreader.ChunkReaderTask;
import app.model.FileType;
import book.FileEntry;
import book.Page;

@RunWith(RobolectricTestRunner.class)
public class LoadTaskManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Page> pages = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * One count, released by onComplete or onError, so the load test can wait for either outcome.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private LoadTaskManager manager() {
        return new LoadTaskManager(RuntimeEnvironment.getApplication(), new LoadTaskManager.LoadListener() {
            @Override public void onFileLoaded(File file) { events.add("loaded " + file.getName()); }
            @Override public void onTaskCancelled(FileEntry entry) { events.add("cancelled"); }
            @Override public void onViewReset() { }
            @Override public void onEmptyError() { events.add("empty"); }
            @Override public void onOperationFinished() { }
            @Override public void onWritten(FileEntry entry) { events.add("written " + entry.isMarked()); }
        }, new ChunkReaderTask.ChunkListener() {
            @Override public void onChunk(Page chunk) { pages.add(chunk); }
            @Override public void onComplete() { done.countDown(); }
            @Override public void onError(int lineNo, String cause) { events.add("error " + cause); done.countDown(); }
        });
    }

    @Test
    public void aLargeFileArrivesAsPagesOfTheChosenNumberOfLines() throws Exception {
        File file = folder.newFile("big.txt");
        StringBuilder text = new StringBuilder();
        try (FileWriter writer = new FileWriter(file)) {
            // 60 lines of the form "Line n.\n", with the same text kept in text for comparing
            // against the joined pages.
            for (int i = 1; i <= 60; i++) {
                writer.write("Line " + i + ".\n");
                text.append("Line ").append(i).append(".\n");
            }
        }

        manager().load(new FileEntry(file, FileType.TXT, 25, false));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Runs any callbacks still queued on the main thread before the events are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loaded big.txt", events.get(0));
        assertEquals(3, pages.size());
        assertTrue(pages.get(0).getText().startsWith("Line 1.\n"));
        assertTrue(pages.get(1).getText().startsWith("Line 26.\n"));
        // Joining the pages gives back the file exactly, so no line is lost or repeated at a page
        // edge.
        assertEquals(text.toString(), pages.get(0).getText() + pages.get(1).getText() + pages.get(2).getText());
    }

    @Test
    public void aMissingFileIsReportedAndNothingIsRead() {
        // There is no latch wait: for a missing file, "empty" is recorded during the load call
        // itself and no page is read.
        manager().load(new FileEntry(new File(folder.getRoot(), "none.txt"), FileType.TXT, 25, false));

        assertEquals("empty", events.get(0));
        assertEquals(0, pages.size());
    }

    @Test
    public void aSaveThatCannotReachTheDiskIsNotReportedAsSaved() {
        // Each AsyncTask's background work runs at once on the calling thread; idling then
        // delivers its main-thread result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // /dev/full is the Linux device that fails every write for lack of space, so the save
        // cannot reach the disk.
        manager().saveEdited(new FileEntry(new File("/dev/full"), "Some text."));
        shadowOf(Looper.getMainLooper()).idle();

        // The only event is "written false": the failed save is still reported, but its entry is
        // not marked.
        assertEquals("[written false]", events.toString());
    }

    @Test
    public void aCancelledSaveIsReportedOnce() {
        // An executor that drops tasks keeps the save from ever running, so cancel meets it still
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        LoadTaskManager manager = manager();
        manager.saveEdited(new FileEntry(new File(folder.getRoot(), "a.txt"), "Some text."));
        manager.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one "cancelled" event and no "written" event.
        assertEquals("[cancelled]", events.toString());
    }
}
