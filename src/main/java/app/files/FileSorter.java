/*
 * Orders FileItems for the list screens. The order is built in three passes over the same list: a
 * sort by date or by name, an optional reversal, and a final stable pass that moves directories
 * ahead of files. The last pass keeps the order from the earlier passes within each group. Each
 * sorting pass catches and logs its own exceptions, so a failed comparison leaves the list partly
 * ordered instead of failing the caller.
 */
package app.files;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.filelist.FileItem;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;

class FileSorter {

    private final String tag = getClass().getSimpleName();

    private final String defaultSortType = "sort_value_last_modified_type";

    /**
     * Sorts in place and ignores case, after stripping a time prefix from each name. The same list
     * object is returned.
     */
    private List<FileItem> sortByName(List<FileItem> list) {
        Collections.sort(list, new Comparator<FileItem>() {
            public int compare(FileItem fileItem1, FileItem fileItem2) {
                String name1 = fileItem1.getFile().getName();
                name1 = FileNameUtils.stripTimePrefix(name1);
                String name2 = fileItem2.getFile().getName();
                name2 = FileNameUtils.stripTimePrefix(name2);
                return name1.compareToIgnoreCase(name2);
            }
        });
        return list;
    }

    /**
     * Comparing only the directory flag lets Collections.sort, which is stable, move directories
     * to the front without disturbing the earlier order inside each group.
     */
    private List<FileItem> sortDirsFirst(List<FileItem> list) {
        Collections.sort(list, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem fileItem1, FileItem fileItem2) {

                File f1 = fileItem1.getFile();
                File f2 = fileItem2.getFile();

                if (f1.isDirectory() == f2.isDirectory()) {
                    return 0;
                } else if (f1.isDirectory()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        return list;
    }

    /**
     * Sorts by lastModified ascending, then reverses to put the newest first. Example: times 100,
     * 300, 200 become 300, 200, 100.
     */
    private List<FileItem> sortByDate(List<FileItem> list) {
        Collections.sort(list, new Comparator<FileItem>() {
            public int compare(FileItem fileItem1, FileItem fileItem2) {
                File f1 = fileItem1.getFile();
                long d1 = f1.lastModified();

                File f2 = fileItem2.getFile();
                long d2 = f2.lastModified();

                return Long.valueOf(d1).compareTo(d2);
            }
        });
        Collections.reverse(list);

        return list;
    }

    /**
     * Any sortType other than the default string sorts by name. With reverse false, the first
     * result is flipped: dates 300, 200, 100 become oldest first (100, 200, 300), and names A to Z
     * become Z to A. With reverse true, the first order is kept.
     */
    List<FileItem> sort(List<FileItem> list, String sortType, boolean reverse) {

        try {
            if (defaultSortType.equals(sortType)) {
                list = sortByDate(list);
            } else {
                list = sortByName(list);
            }
        } catch (Exception e) {
            AppUtils.logError(tag, "ko " + e);
        }

        if (!reverse) {
            Collections.reverse(list);
        }

        // Runs last so that directories lead whatever order was chosen above.
        try {
            list = sortDirsFirst(list);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko " + e);
        }

        return list;
    }
}
