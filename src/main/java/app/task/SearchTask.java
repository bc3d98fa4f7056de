/*
 * Background text search through a Book, page by page and line by line, from a given page and
 * line. It stops at the first line that contains the query. A hit is returned as {character index,
 * line index, page index}, and a miss or cancellation as three -1 values. onPostExecute unboxes
 * that triple and passes it to the SearchCallback unless clearListener has dropped it.
 */
package app.task;

import android.os.AsyncTask;

import java.util.List;

import app.ui3.AppUtils;
import book.Book;
import book.Page;

public class SearchTask extends AsyncTask<Void, Void, Integer[]> {

    public interface SearchCallback {
        void onFound(int[] pos);
    }

    private final String tag = this.getClass().getSimpleName();
    private final Book document;
    private final String query;
    private int startPage = 0;
    private int startItem = 0;
    private SearchCallback listener;
    public SearchTask(Book document, String query, int[] fromPos, SearchCallback listener) {
        this.document = document;
        this.query = query;
        if (fromPos != null) {
            this.startPage = fromPos[0];
            this.startItem = fromPos[1];
        }
        this.listener = listener;
    }

    private Integer[] searchFrom(String query, int startPage, int startItem) {
        AppUtils.logInfo(tag,"doJobSearchQuery "+query+", "+startPage+", "+startItem);
        Integer[] out = null;
        Book document = this.document;
        if (document != null) {
            int pageCount = document.getPageCount();
            AppUtils.logInfo(tag,"pageCount "+pageCount);
            // only the first searched page starts at startItem, the following ones start at 0
            int i0 = startItem;
            for (int p = startPage; p < pageCount; p++) {
                Page page = getPage(p);
                if (page != null) {
                    List<String> lines = page.getLines();
                    if (lines != null) {
                        int count = lines.size();
                        if (count > 0) {
                            // Cancellation is checked only after a line misses, and it yields
                            // notFound rather than a partial result.
                            for (int i = i0; i < count; i++) {
                                out = matchItem(query,p,lines,i);
                                if (out != null) {
                                    break;
                                } else if (isCancelled()) {
                                    out = notFound();
                                    break;
                                }
                            }
                        }
                    }
                }
                if (out != null) {
                    break;
                }
                i0 = 0;
            }
        }
        // Reached with no document, or when every page to the end misses.
        if (out == null) {
            out = notFound();
        }
        return out;
    }
    /**
     * Returns -1 when the query is absent or indexOf throws, for example on a null query, and
     * matchItem treats that as no match.
     */
    private int indexOfQuery(String query, String text) {
        int index = -1;
        try {
            index = text.indexOf(query);
        }
        catch (Exception e) {
            AppUtils.logError(tag,"ko ".concat(e.toString()));
        }
        return index;
    }
    private Integer[] notFound() {
        return new Integer[]{-1,-1,-1};
    }
    private Page getPage(int currentPage) {
        Page page = null;
        if (this.document != null) {
            try {
                page = this.document.getPage(currentPage);
            } catch (Exception e) {
                AppUtils.logError(tag, "ko " + e.toString());
                // A failing or missing document yields a fresh Page instead of null, so the search
                // can continue past it.
                page = new Page();
            }
        }
        else {
            AppUtils.logError(tag, "ERROR getPage "+currentPage);
            page = new Page();
        }
        return page;
    }
    private Integer[] matchItem(String query, int page, List<String> lines, int i) {
        Integer[] out = null;
        String item = null;
        try {
            item = lines.get(i);
        }
        catch (Exception e) {
            AppUtils.logError(tag,"ko ".concat(e.toString()));
        }
        if (item != null) {
            if (item.length() > 0) {
                int index = indexOfQuery(query,item);
                if (index != -1) {
                    AppUtils.logInfo(tag,"BINGO query founded");
                    out = new Integer[]{index,i,page};
                }
            }
        }
        return out;
    }

    private int[] unboxArray(Integer[] pos) {
        int count = pos.length;
        int[] out = new int[count];
        for (int i=0; i<count; i++) {
            out[i] = pos[i].intValue();
        }
        return out;
    }

    @Override
    protected Integer[] doInBackground(Void... params) {
        return searchFrom(query,startPage,startItem);
    }

    public void clearListener() {
        listener = null;
    }

    @Override
    protected void onPostExecute(Integer[] pos) {
        super.onPostExecute(pos);
        // pos is never null here, because searchFrom always returns a three-element array;
        // unboxing happens even without a listener.
        int[] p = unboxArray(pos);
        if (listener != null) {
            listener.onFound(p);
        }
    }

}
