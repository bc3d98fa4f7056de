package app.model;

/**
 * Kind of a file, from its extension. NOT_ALLOW marks an extension the app cannot open; URL is a
 * web address read as a book.
 */
public enum FileType {
    TXT, DOC, PDF, EPUB, HTML, URL, NOT_ALLOW
}
