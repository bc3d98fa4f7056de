/*
 * Turns the folder listing into a recursive name search. The task reuses FileListTask's directory
 * read and sort, but overrides filterFiles so that each top-level entry is walked in depth. Only
 * plain files whose names contain the search text are kept, and matches from all depths come out
 * as one flat list. The result goes to the listener's onFilteredLoaded instead of onListLoaded,
 * because deliverResult is overridden to do nothing.
 */
package app.files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filelist.FileItem;
import app.ui3.AppUtils;
import book.FileEntry;

public class SearchFileListTask extends FileListTask {

    private final String tag = getClass().getSimpleName();
    private String searchText;

    public SearchFileListTask(FileEntry settings, ListListener listener) {
        super(settings, listener);
        if (settings != null) {
            // The search text is the FileEntry's name field.
            this.searchText = settings.getName();
        }
    }

    @Override
    protected void onPostExecute(List<FileItem> result) {
        // The parent's onPostExecute still calls deliverResult, which does nothing here, so the
        // result reaches the listener only once.
        super.onPostExecute(result);
        if (listener != null) {
            listener.onFilteredLoaded(result);
        }
    }

    @Override
    void deliverResult(List<FileItem> result) {
        // search results are delivered in onPostExecute
    }

    private File matchFile(File file, String query) {

        File match = null;

        String name = file.getName();

        if (name != null || name.length() > 0) {
            // String.contains is case-sensitive. Example: the query "ab" matches "cabin.txt" but
            // not "AB.txt".
            if (name.contains(query)) {
                AppUtils.logInfo(tag, "name BINGO " + name);
                match = file;
            }
        }

        return match;
    }

    /**
     * Recurses through every directory level. Directories are never matched themselves, only the
     * plain files under them.
     */
    private List<File> collectMatches(File root, String query) {
        List<File> matches = new ArrayList<>();

        if (root.isDirectory()) {

            File[] files = root.listFiles();

            if (files != null) {

                for (File file : files) {

                    if (file != null) {

                        List<File> subMatches = collectMatches(file, query);

                        if (subMatches != null) {
                            matches.addAll(subMatches);
                        }
                    }
                }
            }

        } else {

            File match = matchFile(root, query);

            if (match != null) {
                matches.add(match);
            }

        }

        return matches;
    }

    @Override
    File[] filterFiles(File[] files) {

        int length = files.length;

        List<File> subset = new ArrayList<>();

        for (int i = 0; i < length; i++) {

            File file = files[i];

            if (file != null) {

                List<File> subset2 = collectMatches(file, searchText);

                if (subset2 != null) {
                    subset.addAll(subset2);
                }
            }

            // Cancellation is checked only between top-level entries, so the walk of the current
            // entry's tree always finishes.
            if (isCancelled()) {
                break;
            }
        }

        int newLength = subset.size();

        if (newLength > 0) {
            File[] subsetFiles = subset.toArray(new File[newLength]);
            return subsetFiles;
        } else {
            return null;
        }
    }
}
