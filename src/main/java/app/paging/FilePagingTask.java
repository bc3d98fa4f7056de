/*
 * Reads a text file line by line and cuts it into pages of a fixed number of lines, then attaches
 * the resulting Book to the task's entry. compute checks the entry and its file, readFile opens
 * the streams, and readPages fills the pages. Cancellation is checked after every line; it closes
 * the streams and returns null. Any failure is reported as onError(0, "") and yields null, while a
 * successful result reaches onLoaded from onPostExecute.
 */
package app.paging;

import app.ui3.AppUtils;
import book.Book;
import book.FileEntry;
import book.Page;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a text file and separates into pages with a fixed height.
 */
public class FilePagingTask extends TextLoadTask {
    /**
     * Cleared by detach, so every call on it is guarded by a null check.
     */
    private FilePageListener listener3;

    public FilePagingTask(FileEntry fileEntry, Callback callback, FilePageListener listener) {
        super(fileEntry, callback);
        listener3 = listener;
    }

    /**
     * Opens the file, then wraps it in a reader and a BufferedReader. A failure at any step is
     * logged and reported to the listener, and null is returned. On success, readPages takes over
     * all three streams and closes them.
     */
    private FileEntry readFile(File file, String encoding) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            AppUtils.logError(tag, "Er" + e);
            e.printStackTrace();
        }

        if (inputStream != null) {
            InputStreamReader reader = null;
            try {
                // A null or empty encoding falls back to the platform default charset. An illegal
                // or unsupported name makes Charset.forName throw an unchecked exception, which
                // the catch handles by closing the stream that is already open.
                reader = (encoding != null && encoding.length() > 0) ?
                    new InputStreamReader(inputStream, Charset.forName(encoding))
                    :
                    new InputStreamReader(inputStream);
            }
            catch (Exception e) {
                AppUtils.logError(tag, "Er" + e);
                e.printStackTrace();
                closeStream(inputStream);
            }

            if (reader != null) {
                BufferedReader buffered = null;
                try {
                    buffered = new BufferedReader(reader);
                }
                catch (Exception e) {
                    AppUtils.logError(tag, "Er" + e);
                    e.printStackTrace();
                }
                if (buffered != null)
                    return readPages(inputStream, reader, buffered);
                else if (listener3 != null)
                    listener3.onError(0, "");
            }
            else if (listener3 != null)
                listener3.onError(0, "");
        }
        else if (listener3 != null)
            listener3.onError(0, "");
        return null;
    }

    /**
     * Closes all streams on cancel, so the caller must return at once without using them again.
     */
    private boolean stopIfCancelled(FileInputStream inputStream, InputStreamReader reader, BufferedReader buffered, StringBuilder page) {
        if (isCancelled()) {
            closeAll(buffered, reader, inputStream);
            return true;
        }
        return false;
    }
    private void closeAll(BufferedReader buffered, InputStreamReader reader, FileInputStream inputStream) {
        closeBufferedReader(buffered);
        closeInputReader(reader);
        closeStream(inputStream);
    }
    private void closeBufferedReader(BufferedReader buffered) {
        if (buffered != null)
            try {
                buffered.close();
            } catch (IOException e) {
                AppUtils.logError(tag, "Er" + e);
            }
    }
    private void closeStream(FileInputStream inputStream) {
        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException e) {
                AppUtils.logError(tag, "Er" + e);
            }
    }
    private void closeInputReader(InputStreamReader reader) {
        if (reader != null)
            try {
                reader.close();
            } catch (IOException e) {
                AppUtils.logError(tag, "Er" + e);
            }
    }
    /**
     * The book is attached only when entry is non-null. The return is entry itself, so it is null when entry
     * is absent.
     */
    private FileEntry buildResult(List<Page> content) {
        Book bookPages = new Book();
        bookPages.setPages(content);
        if (entry != null)
            entry.setBook(bookPages);
        return entry;
    }
    private FileEntry readPages(FileInputStream inputStream, InputStreamReader reader, BufferedReader buffered) {
        String lineRead;
        long linesRead = 0;
        long linesLimit = _chunkHeight;

        StringBuilder pageText = new StringBuilder();
        List<Page> content = new ArrayList<>();
        try {
            while ((lineRead = buffered.readLine()) != null) {
                pageText.append((lineRead));
                // Every line, the last included, is followed by the separator, so each page's text
                // ends with a space or a newline.
                pageText.append( _separatedBySpace ? " " : "\n");
                linesRead++;

                if (stopIfCancelled(inputStream, reader, buffered, pageText)) return null;

                if (linesRead == linesLimit) {
                    content.add(Page.fromText( pageText.toString()) );
                    linesLimit += _chunkHeight;
                    pageText = new StringBuilder();
                }
                if (stopIfCancelled(inputStream, reader, buffered, pageText)) return null;
            }

            closeAll(buffered, reader, inputStream);

            final String partialPage = pageText.toString();
            if (partialPage != null && partialPage.length() > 0)
                content.add( Page.fromText(partialPage) );

            return buildResult(content);
        }
        catch (Exception e) {
            AppUtils.logError(tag, "ko " + e.getMessage());
            closeAll(buffered, reader, inputStream);
            if (listener3 != null)
                listener3.onError(0, "");
        }
        catch (OutOfMemoryError e) {
            AppUtils.logError(tag, "ko" + e);
            closeAll(buffered, reader, inputStream);
            if (listener3 != null)
                listener3.onError(0, "");
        }
        return null;
    }

    public interface FilePageListener {
        void onLoaded(FileEntry fileEntry);
        void onError(int errorCode, String msg);
    }

    @Override
    public void detach() {
        super.detach();
        listener3 = null;
    }

    @Override
    protected FileEntry compute() {
        // A null entry returns null without calling the listener, unlike a null file, which
        // reports onError.
        if (entry != null) {
            File file = entry.getFile();
            if (file != null) {
                final String encoding = entry.getInfo();
                return readFile(file, encoding);
            }
            else if (listener3 != null)
                listener3.onError(0, "");
        }
        return null;
    }

    @Override
    protected void onPostExecute(FileEntry result) {
        // Called with the entry returned by compute, or with null after a failure.
        super.onPostExecute(result);
        if (listener3 != null)
            listener3.onLoaded(result);
    }
}
