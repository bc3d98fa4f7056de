/*
 * Keeps an ordered list of files that callers append to, read by index and remove by index; a bad
 * index is logged and gives null or leaves the list unchanged.
 */
package app.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui3.AppUtils;

class FileHistory {

    private final String tag = getClass().getSimpleName();

    private List<File> files = new ArrayList<>();

    void addFile(File f) {
        if (files != null) files.add(f);
    }

    public void release() {
        files = null;
    }

    File getFile(int position) {
        try { return files.get(position); }
        catch (Exception e) { AppUtils.logError(tag, "ko " + e); return null; }
    }

    int lastIndex() {
        // Gives -1 for an empty list, but 0 after release().
        return (files != null) ? files.size() - 1 : 0;
    }

    void clear() {
        files = new ArrayList<>();
    }

    public boolean isEmpty() {
        // False after release(), because the list is then null.
        return files != null && files.isEmpty();
    }

    void removeAt(int position) {
        try { files.remove(position); }
        catch (Exception e) { AppUtils.logError(tag, "ko " + e); }
    }
}
