package app.print;

import android.app.Activity;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import book.Page;

import java.util.List;

/**
 * TXT printing
 *
 * Prints the given text through a web view print adapter
 */
public class PrintHelper
{

    private WebView webView;
    private PrintJob printJob;
    private Activity activity;

    public PrintHelper(final Activity activity)
    {
        this.activity = activity;
    }

    /**
     *
     * Prints the document loaded in the web view
     *
     * @param webView web view with html document
     */
    private void printWebView(final WebView webView)
    {
        PrintManager printManager;
        PrintDocumentAdapter printAdapter;
        // The same name labels both the adapter and the print job.
        final String jobName = "VTTV Document";
        final PrintAttributes printAttr;

        if (!isPrintEnabled())
        {
            return;
        }
        if (activity == null)
        {
            return;
        }

        // "print" is the value of Context.PRINT_SERVICE; a null manager ends the call without
        // printing.
        printManager = (PrintManager) activity.getSystemService("print");
        if (printManager == null)
        {
            return;
        }

        // The adapter prints whatever the web view has loaded, so this runs only from
        // onPageFinished.
        printAdapter = webView.createPrintDocumentAdapter(jobName);
        if (printAdapter == null)
        {
            return;
        }

        // No attributes are set, so media size, margins and resolution are left to the print
        // dialog.
        printAttr = new PrintAttributes.Builder().build();
        // The job is kept so that release() can cancel it.
        printJob = printManager.print(jobName, printAdapter, printAttr);
    }


    /**
     *
     * True if printing enabled
     * Printing is always enabled
     *
     * @return true if printing enabled
     */
    private boolean isPrintEnabled()
    {
        return true;
    }


    /**
     *
     * Builds HTML document for web view
     * Each line of the text is wrapped inside a paragraph <p></p>

     * @param pageText page text
     * @return html Whole web page wrapped in body tag
     */
    private String buildHtml(final String pageText)
    {
        String line;
        StringBuilder sb;
        List<String> list;
        final String header = "<html><body>";
        final String footer = "</body></html>";

        sb = new StringBuilder(header);

        list = Page.splitLines(pageText);
        // A null or empty list still gives a valid page with an empty body.
        if ((list != null) && (list.size() > 0))
        {
            for (String _line : list)
            {
                line = TextUtils.htmlEncode(_line);
                sb.append("<p>");
                sb.append(line);
                sb.append("</p>");
            }
        }
        sb.append(footer);

        return sb.toString();
    }

    /**
     *
     * Cancels the print job and releases references
     */
    public void release()
    {
        if (isPrintEnabled())
        {
            if (printJob != null)
            {
                printJob.cancel();
            }
        }

        webView = null;
        printJob = null;
        activity = null;
    }


    /**
     *
     * Loads the text as html document into a web view and prints it once loaded
     * @param html text to print
     */
    public void loadHtml(final String html)
    {
        final WebView wv;

        // Must be called before release(), which sets the activity to null.
        wv = new WebView(activity);
        wv.setWebViewClient(new WebViewClient()
        {
            @Override public void onPageFinished(WebView view, String url)
            {
                if (isPrintEnabled())
                {
                    printWebView(view);
                }

                // The reference is dropped once printing has started, or was skipped.
                webView = null;
            }
        });
        wv.loadDataWithBaseURL(null, buildHtml(html), "text/HTML", "UTF-8", null);
        // The field holds the web view until its page finishes loading and the print call is made.
        webView = wv;
    }
}
