/*
 * Mutable row model for the file list. It wraps one File with three independent flags: selectable
 * (highlighted as the current or a just-copied row), checked (ticked in selection mode) and
 * selectionMode (checkbox shown). Only code in this package can change selectable and
 * selectionMode.
 */
package app.filelist;

import java.io.File;

public class FileItem {
    private File file;
    private boolean selectable;
    private boolean checked;
    private boolean selectionMode = false;

    public File getFile() {
        return file;
    }

    boolean isSelectable() {
        return selectable;
    }

    boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean isChecked() {
        return checked;
    }

    void setSelectionMode(boolean b) {
        selectionMode = b;
    }

    public void setChecked(boolean b) {
        checked = b;
    }

    public void setFile(File file) {
        this.file = file;
    }

    void setSelectable(boolean b) {
        selectable = b;
    }

}
