/*
 * Writes several files in one task. Each name in the entry's names list is a path, and the label
 * at the same index is its content. The entry ends marked only if every written pair succeeded,
 * and it is then passed to onPairsWritten.
 */
package app.filetask;

import java.util.List;

import app.task.RecordTask;
import book.FileEntry;

import app.ui3.AppUtils;

public class WriteMappedFilesTask extends FileTask {
    public WriteMappedFilesTask(FileEntry entry, RecordTask.Callback callback, FileTaskListener listener2) {
        super(entry, callback, listener2);
    }

    @Override
    protected FileEntry compute() {
        if (this.entry == null) return null;
        String[] array = this.entry.getLabels();
        List<String> list = this.entry.getNames();
        if (array != null && list != null) {
            // The labels array sets the count, so extra names are ignored. Indices past the end of
            // the names list give null and are skipped. For example, three labels and two names
            // write two files.
            int length = array.length;
            boolean written = true;

            for(int i = 0; i < length; ++i) {
                String name  = this.getListString(list, i);
                String label = this.getArrayString(array, i);
                if (name != null && label != null) {
                    // One failure leaves written false. Skipped pairs do not count, so no pairs at
                    // all still marks the entry.
                    written &= this.writeFile(name, label).isMarked();
                }
            }
            entry.setMarked(written);
            return entry;
        } else {
            this.entry.setMarked(false);
            return null;
        }
    }

    @Override
    protected void onPostExecute(FileEntry entry) {
        super.onPostExecute(entry);
        if (this.listener2 != null) {
            this.listener2.onPairsWritten(entry);
        }

    }

    private String getArrayString(String[] array, int index) {
        try {
            return array[index];
        } catch (Exception e) {
            AppUtils.logError(tag, "ko3 " + e);
            return "";
        }
    }

    private String getListString(List<String> list, int index) {
        try {
            return list.get(index);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko2 " + e);
            return null;
        }
    }
}
