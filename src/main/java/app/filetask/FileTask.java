/*
 * Shared read and write logic for record tasks that work on a FileEntry. readFile opens a file in
 * the platform default charset, and readContent stores the whole text in the entry's name.
 * writeFile writes a string to a path and marks the entry. Read failures set an "Opps" display
 * name and call listener2.onError, whereas write failures unmark the entry through failWith.
 * Subclasses choose the operation in compute and report the result in onPostExecute.
 */
package app.filetask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import app.task.RecordTask;
import book.FileEntry;

import app.ui3.AppUtils;

public abstract class FileTask extends RecordTask {
    /**
     * Cleared by detach, after which no listener callbacks are made.
     */
    FileTaskListener listener2;

    FileTask(FileEntry entry, Callback callback, FileTaskListener listener1) {
        super(entry, callback);
        this.listener2 = listener1;
    }

    /**
     * Every line gets a trailing newline, so a file with lines "a" and "b" builds "a\nb\n", which
     * is stored as "a\nb". An empty file leaves the name unchanged but still returns the entry.
     */
    private FileEntry readContent(FileInputStream fis, InputStreamReader isr, BufferedReader br) {
        StringBuilder sb = new StringBuilder();
        String str;
        try {
            while (true) {
                str = br.readLine();
                if (str == null) {
                    break;
                }
                sb.append(str);
                sb.append("\n");
                // Cancellation is checked after each line, and a cancelled read returns null. The
                // cancel reaches the Callback through onCancelled, on the main thread.
                if (this.closeIfCancelled(fis, isr, br, sb)) {
                    entry.setDisplayName("Error reading file (file too heavy)");
                    AppUtils.logError(tag, "shutdownnnnnnnnnnnnnnnn");
                    // the streams are closed now, so the read ends here
                    return null;
                }
            }
            str = sb.toString();
            closeAll(br, isr, fis);
            if (str != null) {
                if (str.length() > 0) {
                    str = this.stripTrailingNewline(str);
                    entry.setName(str);
                }
            }
            return entry;
        }  catch(Exception exc) {
            AppUtils.logError(tag, "ko 11 " + exc);
            str = "Exception";
        }catch(OutOfMemoryError ooe) {
            AppUtils.logError(tag, "ko" + ooe);
            str = "OutOfMemoryError";
        }

        closeAll(br, isr, fis);
        this.reportError(str);
        return null;
    }

    private void closeBufferedReader(BufferedReader br) {
        if(br != null) {
            try {
                br.close();
            } catch(IOException e) {
                AppUtils.logError(tag, "Er" + e);
            }
        }
    }

    /**
     * Returns the entry rather than null so callers can read isMarked. listener2 is not called.
     */
    FileEntry failWith(String str) {
        entry.setMarked(false);
        entry.setDisplayName(str);
        return entry;
    }

    private boolean closeIfCancelled(FileInputStream fis, InputStreamReader isr, BufferedReader br, StringBuilder builder) {
        // On cancellation the streams are closed here, so the caller must not use them afterward.
        if(isCancelled()) {
            closeAll(br, isr, fis);
            return true;
        }
        return false;
    }

    private void closeStream(FileInputStream fis) {
        if(fis != null) {
            try {
                fis.close();
            } catch(IOException e) {
                AppUtils.logError(tag, "Er" + e);
            }
        }
    }

    /**
     * Only the display name changes; the marked flag is left as it is.
     */
    void reportError(String str) {
        entry.setDisplayName("Opps "+str);
        if(listener2 != null) listener2.onError(entry);
    }

    private void closeAll(BufferedReader br, InputStreamReader isr, FileInputStream fis) {
        closeBufferedReader(br);
        closeInputReader(isr);
        closeStream(fis);
    }

    private void closeBufferedWriter(BufferedWriter bw) {
        if(bw != null) {
            try {
                bw.close();
            } catch(IOException e) {
                AppUtils.logError(tag, "ko " + e);
            }
        }
    }

    private void closeInputReader(InputStreamReader isr) {
        if(isr != null) {
            try {
                isr.close();
            } catch(IOException e) {
                AppUtils.logError(tag, "Er"+e);
            }
        }
    }

    private void closeFileWriter(FileWriter fw) {
        if (fw != null) {
            try {
                fw.close();
            } catch (IOException e) {
                AppUtils.logError(tag, "ko " + e);
            }
        }
    }

    /**
     * Removes at most one trailing newline. An empty string makes charAt(-1) throw, which is
     * logged, and the string is returned unchanged.
     */
    private String stripTrailingNewline(String str) {
        char c;
        try {
            int i = str.length() - 1;
            c = str.charAt(i);
            if (c == '\n') {
                AppUtils.logInfo(tag, "removing last chart");
                return str.substring(0, i);
            }
        } catch (Exception e) {
            AppUtils.logError(tag, "ko "+e);
        }
        return str;
    }

    /**
     * With listener2 null, the subclass onPostExecute methods skip their callbacks.
     */
    @Override
    public void detach() {
        super.detach();
        this.listener2 = null;
    }

    /**
     * str is the path and str2 the content, and FileWriter creates or truncates the file. Opening,
     * write and flush errors reach the catch; errors while closing are logged inside the helpers.
     */
    FileEntry writeFile(String str, String str2) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new FileWriter(str);
            bw = new BufferedWriter(fw);
            bw.write(str2);
            bw.flush();
            // Close errors are only logged inside the helpers, so the entry is still marked once
            // the flush succeeds.
            closeBufferedWriter(bw);
            closeFileWriter(fw);
            entry.setMarked(true);
            return entry;
        } catch (IOException e) {
            AppUtils.logError(tag, "ko " + e.getMessage());
            closeBufferedWriter(bw);
            closeFileWriter(fw);
        }
        return failWith("IOException");
    }

    /**
     * Returns what readContent returns. Otherwise it returns null after reportError, with the
     * message of the first stage that could not be built.
     */
    FileEntry readFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e2) {
            AppUtils.logError(tag, "Er"+e2);
            e2.printStackTrace();
        }
        String str = "fis null";
        if (fis != null) {
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(fis);
            } catch(Exception e) {
                AppUtils.logError(tag, "Er"+e);
            }
            str = "isr null";
            if (isr != null) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(isr);
                } catch(Exception e) {
                    AppUtils.logError(tag, "Er"+e);
                }
                str = "br null";
                if (br != null) {
                    // readContent closes the streams on every path, so nothing is closed here.
                    return readContent(fis, isr, br);
                }
            }
        }

        this.reportError(str);
        return null;
    }

    public interface FileTaskListener {
        void onError(FileEntry entry);
        void onPairsWritten(FileEntry entry);
        void onLoadComplete(FileEntry entry);
        void onReadComplete(FileEntry entry);
        void onWriteComplete(FileEntry entry);
    }
}
