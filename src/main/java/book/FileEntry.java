/*
 * A general-purpose record, and each constructor fills a different subset of its fields. The uses
 * are: a single file with a name or a Book, a file with a backup, a file with a content Uri, a
 * list of files under a folder name, a list of FileItem, names with labels, or listing settings
 * made of mode, ascending, reverse and FileType. Fields a constructor does not set keep their
 * declared defaults: FileType.TXT, empty path and info, the last-modified sort key, false, 0 or
 * null. The flags, name, info, position, sort type, modified time, book, items and backup file can
 * be changed later through setters. The other fields are fixed once the entry is constructed.
 */
package book;

import android.net.Uri;

import java.io.File;
import java.util.List;

import app.model.FileType;
import app.filelist.FileItem;

public class FileEntry {

    /**
     * Null when the entry was built from lists, names or a path. getAbsolutePath and getFileName
     * then return an empty string.
     */
    private File file;
    private File backupFile;
    private String name;
    private String displayName;
    private Book book;
    private List<FileItem> items;
    private List<File> files;
    private List<String> names;
    private String folderName;
    private String[] labels;
    private boolean selected;
    private boolean marked;
    /**
     * Stays TXT unless one of the constructors that take a FileType sets it, because there is no
     * setter.
     */
    private FileType fileType = FileType.TXT;
    private String path = "";
    private String info = "";
    private boolean checked = false;
    private int position;
    /**
     * Sort preference stored as a string key, defaulting to the last-modified key.
     */
    private String sortType = "sort_value_last_modified_type";
    private long modifiedTime;
    private Uri uri;
    private boolean visible;
    private boolean enabled;
    private int mode;
    private boolean ascending;
    private boolean reverse;

    public FileEntry(List<FileItem> items) {
        this.items = items;
    }

    public FileEntry(List<File> files, String folderName) {
        this.files = files;
        this.folderName = folderName;
    }

    public FileEntry(File file, String name) {
        this.file = file;
        this.name = name;
        marked = false;
    }

    /**
     * Delegates with an empty name, so name is "" here. Constructors that never set name leave it
     * null.
     */
    public FileEntry(File file) {
        this(file, "");
    }

    public FileEntry(File file, Book book) {
        this.file = file;
        this.book = book;
        marked = false;
    }

    public FileEntry(List<String> names, String[] labels) {
        this.names = names;
        this.labels = labels;
    }

    /**
     * Holds settings only: file, fileType stays TXT and the lists stay null.
     */
    public FileEntry(String name, int mode, boolean ascending) {
        this.name = name;
        this.mode = mode;
        this.ascending = ascending;
    }

    public FileEntry(String path, FileType fileType, int mode) {
        this.path = path;
        this.fileType = fileType;
        this.mode = mode;
    }

    public FileEntry(File file, File backupFile) {
        this.file = file;
        this.backupFile = backupFile;
    }

    /**
     * Goes through the (File, String) constructor, so name is "" and marked is false before the
     * settings are applied.
     */
    public FileEntry(File file, FileType fileType, int mode, boolean ascending) {
        this(file, "");
        this.fileType = fileType;
        this.mode = mode;
        this.ascending = ascending;
    }

    public FileEntry(File file, FileType fileType, int mode, boolean ascending, boolean reverse) {
        this(file, "");
        this.fileType = fileType;
        this.mode = mode;
        this.ascending = ascending;
        this.reverse = reverse;
    }

    /**
     * Explicitly stores false for enabled. visible also keeps its default of false.
     */
    public FileEntry(File file, Uri uri) {
        this(file, "");
        this.uri = uri;
        enabled = false;
    }

    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setBackupFile(File backupFile) {
        this.backupFile = backupFile;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getFolderName() { return folderName; }

    public Book getBook() {
        return book;
    }

    public String getInfo() { return info; }

    public String getDisplayName() {
        return displayName;
    }

    public FileType getFileType() { return fileType; }

    public File getFile() {
        return file;
    }

    /**
     * Returns an empty string instead of null when no file is set.
     */
    public String getAbsolutePath() {
        String absolutePath = "";

        if (file != null) {
            absolutePath = file.getAbsolutePath();
        }

        return absolutePath;
    }

    public File getBackupFile() {
        return backupFile;
    }

    public List<FileItem> getItems() {
        return items;
    }

    /**
     * Returns only the last path segment of the file, or an empty string when there is no file.
     */
    public String getFileName() {
        String fileName = "";

        if (file != null) {
            fileName = file.getName();

        }

        return fileName;
    }

    public String[] getLabels() { return labels; }

    public List<File> getFiles() { return files; }

    public boolean isChecked() {
        return checked;
    }

    public boolean isAscending() { return ascending; }

    public boolean isReverse() { return reverse; }

    public boolean isSelected() {
        return selected;
    }

    public boolean isMarked() {
        return marked;
    }

    public int getMode() { return mode; }

    public int getPosition() {
        return position;
    }

    public List<String> getNames() { return names; }

    public String getSortType() {
        return sortType;
    }

    public String getName() {
        return name;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public Uri getUri() { return uri; }

    public boolean isVisible() { return visible; }

    public boolean isEnabled() { return enabled; }


}
