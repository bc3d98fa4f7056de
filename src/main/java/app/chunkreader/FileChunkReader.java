/*
 * Reads the entry's file line by line in the entry's charset and delivers it as Page chunks of
 * linesPerChunk lines. doInBackground resolves the file, readFileWithCharset opens the stream,
 * reader and buffer one stage at a time, and readChunks runs the loop, checking after each line
 * whether the task must stop. The streams are closed once, either by the stop check or at the end
 * of readFileWithCharset.
 */
package app.chunkreader;

import book.FileEntry;
import book.Page;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import app.ui3.AppUtils;

public class FileChunkReader extends ChunkReaderTask {
    public FileChunkReader(FileEntry entry, ChunkListener listener) {
        super(entry, listener);
    }

    @Override
    protected void doInBackground() {
        // A null entry ends the task without any listener call.
        if(entry == null) return;
        File file = entry.getFile();
        if(file == null) {
            if(listener != null) listener.onError(0, "file not found");
            return;
        }
        readFileWithCharset(file, entry.getInfo());
    }

    private void readFileWithCharset(File file, String charsetName) {
        BufferedReader br = null;
        InputStreamReader isr = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch(FileNotFoundException e2) {
            AppUtils.logError(tag, "ko " + e2);
            e2.printStackTrace();
        }
        String mes = "fis null";
        if (fis == null) {
            if(listener != null) listener.onError(0, mes);

         }else {
            try {
                // An empty or null charset name falls back to the platform default. An unknown
                // name makes Charset.forName throw, which leaves isr null and sends "isr null".
                if (charsetName != null && charsetName.length() > 0) {
                    isr = new InputStreamReader(fis, Charset.forName(charsetName));
                } else {
                    isr = new InputStreamReader(fis);
                }
            } catch(Exception e) {
                AppUtils.logError(tag, "ko " + e);
            }
            mes = "isr null";
            if (isr == null) {
                if(listener != null) listener.onError(0, mes);

            }else {
                try {
                    br = new BufferedReader(isr);
                } catch(Exception e) {
                    AppUtils.logError(tag, "ko " + e);
                }
                mes = "br null";
                if (br == null) {
                    if(listener != null) listener.onError(0, mes);

                } else {
                    // True means the stop check has already closed the streams, so returning here
                    // avoids closing them a second time.
                    if(readChunks(fis, isr, br)) return;
                }
            }
        }
        closeAll(br, isr, fis);
    }

    private boolean checkStopAfterLine(int count, FileInputStream fis, InputStreamReader isr, BufferedReader br, StringBuilder builder) {
        if (shouldStop(count)) {
            closeAll(br, isr, fis);
            return true;
        }
        return false;
    }

    private void closeAll(BufferedReader br, InputStreamReader isr, FileInputStream fis) {
        closeBufferedReader(br);
        closeInputReader(isr);
        closeStream(fis);
    }

    private void closeBufferedReader(BufferedReader br) {
        if(br != null) {
            try {
                br.close();
            } catch(IOException e) {
                AppUtils.logError(tag, "ko " + e);
            }
        }
    }

    private void closeStream(FileInputStream fis) {
        if(fis != null) {
            try {
                fis.close();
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
                AppUtils.logError(tag, "ko " + e);
            }
        }
    }

    private boolean readChunks(FileInputStream fis, InputStreamReader isr, BufferedReader br) {
        StringBuilder builder = new StringBuilder();
        String str;
        int count = 0;
        int end = linesPerChunk;
        try {
            while (true) {
                str = br.readLine();
                if (str == null) {
                    break;
                }

                // The separator follows every line, including the last, so each chunk ends with a
                // space or a newline.
                builder = builder.append(str).append(joinWithSpace ? " " : "\n");
                count++;
                if (count == end) {
                    String part = builder.toString();
                    if(listener != null) listener.onChunk(Page.fromText(part));
                    end += linesPerChunk;
                    builder = new StringBuilder();
                }
                // The check comes after a full chunk is sent, so a chunk completed on the stopping
                // line is still delivered.
                if (checkStopAfterLine(count, fis, isr, br, builder)) return true;
            }

            str = builder.toString();
            if (str != null && str.length() > 0) {
                if(listener != null) listener.onChunk(Page.fromText(str));
            }
            if(listener != null) listener.onComplete();
            return false;
        } catch(Exception e) {
            AppUtils.logError(tag, "ko "+e.getMessage());
            str = "Exception";
        }catch(OutOfMemoryError oom){
            AppUtils.logError(tag, "ko" + oom);
            str = "OutOfMemoryError";
        }
        if(listener != null) listener.onError(0, str);
        return false;
    }
}
