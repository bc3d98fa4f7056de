/*
 * Builds the chain from a file up through its existing ancestors, stores it root first, and
 * reports each entry and its position to a Listener. setRoot walks to the filesystem root,
 * setRootUntil stops below a given absolute path, and trimAbove drops entries past a position,
 * notifying the listener before each removal.
 */
package app.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui3.AppUtils;

class PathStack {

    private final String tag = getClass().getSimpleName();

    public interface Listener {
        void onItemAdded(String name, int position);
        void onItemRemoved(int position);
        void onCleared();
    }

    private Listener listener;
    private List<File> path = new ArrayList<>();

    PathStack(Listener listener) {
        this.listener = listener;
    }

    // Collects the file and all of its existing ancestors
    private void buildStack(File f) {
        // The start file is added even if it does not exist. Each parent that does not exist, or
        // whose check throws, is skipped, and the walk goes on up to the filesystem root, so the
        // list is built leaf first.
        List<File> list = new ArrayList<>();
        path = list;
        while (true) {
            list.add(f);
            while (true) {
                f = f.getParentFile();
                if (f == null) return;
                boolean exists;
                try {
                    exists = f.exists();
                } catch (Exception e) {
                    AppUtils.logError(tag, "ko " + e);
                    exists = false;
                }
                if (exists) {
                    list = path;
                    if (list != null) break;
                }
            }
        }
    }

    // Collects the file and its existing ancestors below the given path
    private void buildStackUntil(File f, String absolutePath) {
        // Like buildStack, but it returns on meeting an existing ancestor whose absolute path
        // equals absolutePath and leaves that ancestor out; with no match it runs to the
        // filesystem root.
        List<File> list = new ArrayList<>();
        path = list;
        while (true) {
            list.add(f);
            while (true) {
                f = f.getParentFile();
                if (f == null) return;
                boolean exists;
                try {
                    exists = f.exists();
                } catch (Exception e) {
                    AppUtils.logError(tag, "ko " + e);
                    exists = false;
                }
                if (!exists) continue;
                if (f.getAbsolutePath().equals(absolutePath)) return;
                list = path;
                if (list != null) break;
            }
        }
    }

    private void notifyChanged() {
        int pos = 0;
        if (path != null) {
            // The reversal happens in place, so stored indexes match the positions sent, root
            // first: [/a/b/c, /a/b] becomes [/a/b, /a/b/c] and sends (b, 0) then (c, 1).
            Collections.reverse(path);
            for (File f : path) {
                if (listener != null) listener.onItemAdded(f.getName(), pos);
                pos++;
            }
        }
    }


    void reset() {
        path = new ArrayList<>();
    }

    void setRoot(File f) {
        buildStack(f);
        notifyChanged();
    }

    void setRootUntil(File f, String absolutePath) {
        buildStackUntil(f, absolutePath);
        notifyChanged();
    }

    public void release() {
        path = null;
        listener = null;
    }

    File getFile(int position) {
        try { return path.get(position); }
        catch (Exception e) { AppUtils.logError(tag, "ko " + e); return null; }
    }

    void notifyCleared() {
        if (listener != null) listener.onCleared();
    }

    void trimAbove(int position) {
        if (path == null) return;
        // Going down from the last index keeps lower indexes valid; with five entries,
        // trimAbove(2) notifies for and removes 4 then 3, and a negative position removes all
        // entries.
        for (int i = path.size() - 1; i > position; i--) {
            if (listener != null) listener.onItemRemoved(i);
            try { path.remove(i); }
            catch (Exception e) { AppUtils.logError(tag, "ko remove " + i + " e: " + e); }
        }
    }

}
