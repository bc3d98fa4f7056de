/*
 * Handles URL entry, printing and sharing requests for the text screen, checking the input and
 * reporting results through ViewCallback. processUrl needs a network connection and an http or
 * https address before it hands the view the URL and a shortened display name. showPrintOption
 * shows a confirmation dialog whose positive button loads the given HTML into a PrintHelper, and
 * shareContent and shareLongText refuse text over fixed lengths and show a message instead.
 * Notices, resource-id errors and status texts go out through onPathChosen, onItemClicked and
 * onError, and release drops all held references.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.valrelin.voztextotextovoz.R;

import java.io.File;

import app.print.PrintHelper;
import app.storage2.FileController;
import app.ui.MessageTexts;
import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.FileNameUtils;
import app.ui3.IntentUtils;
import app.ui3.NetworkUtils;

public class SharePresenter {

    public interface ViewCallback {
        void onUrlChanged(String url);
        void onError(int type, String message);
        void showFileName(String name);
        void onItemClicked(int resId);
        void onPathChosen(String path);
        void onShare(String filePath,String fileName);
    }

    private final String tag = getClass().getSimpleName();

    private Context context;
    private Resources resources;
    private Activity activity;
    private ViewCallback callback;
    private MessageTexts messages;

    private final String HTTPS_PREFIX = "https://";
    private final String HTTP_PREFIX = "http://";

    private PrintHelper printer;

    public SharePresenter(Activity activity, Context context, Resources resources, MessageTexts messages, ViewCallback callback) {
        this.activity = activity;
        this.context = context;
        this.resources = resources;
        this.messages = messages;
        this.callback = callback;
    }

    /**
     * Builds the message from three string resources when resources are available; after release
     * it falls back to a fixed English text.
     */
    private String cloudPrintMessage() {
        if (resources != null) {
            return resources.getString(R.string.you_need_to_download_google_cloud_print) + ":\n" + resources.getString(R.string.google_cloud_print)
                    + "\n\n" + resources.getString(R.string.google_cloud_print_experimental) + ".";
        } else {
            return "You need the app Google Cloud Print.\nThis features is experimental";
        }
    }

    /**
     * If stripping throws, the input is returned unchanged.
     */
    private String cleanUrl(String url) {
        try {
            url = stripUrlPrefix(url);
        } catch (Exception ex) {
            // ignore
        }
        return url;
    }

    /**
     * Returns true when processing must stop, after showing the no-connection message.
     */
    private boolean checkNoInternet() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showErrorId(R.string.no_internet_connection);
            return true;
        }
        return false;
    }

    private void printText(FileController controller, String html) {
        File currentFile = controller != null ? controller.getCurrentFile() : null;
        printTextContent(controller, currentFile, html);
    }

    /**
     * Shows a notice that only the text box content is printed, then creates a new PrintHelper on
     * each call, replacing the previous reference.
     */
    private void printTextContent(FileController controller, File file, String html) {
        String message = resources.getString(R.string.print_text) + "\n" +
                resources.getString(R.string.text_only_from_text_box);
        showNotice(message);
        printer = new PrintHelper(activity);
        printer.loadHtml(html);
    }

    private String stripUrlPrefix(String url) {
        if (url.contains(HTTPS_PREFIX)) {
            url = url.replace(HTTPS_PREFIX, "");
        }
        if (url.contains(HTTP_PREFIX)) {
            url = url.replace(HTTP_PREFIX, "");
        }
        if (url.contains("www.")) {
            url = url.replace("www.", "");
        }
        if (url.contains(".com")) {
            url = url.replace(".com", "");
        }
        return url;
    }

    /**
     * The type passed to onError is a string resource id, with the text as the message.
     */
    private void showStatus(int type, String message) {
        if (callback != null) {
            callback.onError(type, message);
        }
    }

    private void buildPrintDialog(FileController controller, String html) {

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setIcon(android.R.drawable.ic_menu_info_details)
                .setTitle(R.string.print_text)
                .setMessage(cloudPrintMessage())

                .setPositiveButton(R.string.print_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        printText(controller, html);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        if (alertDialog != null) {

            alertDialog.show();
            // Full width is applied after the dialog is shown.
            DialogWindowUtils.setDialogFullWidth(alertDialog);
        }
    }

    private void showErrorId(int resId) {
        if (callback != null) {
            callback.onItemClicked(resId);
        }
    }

    /**
     * Notices share the onPathChosen channel with chosen paths.
     */
    private void showNotice(String message) {
        if (callback != null) {
            callback.onPathChosen(message);
        }
    }

    public void release() {
        printer = null;
        callback = null;
        messages = null;
        resources = null;
        context = null;
        activity = null;
    }

    /* OPEN */

    public void processUrl(String rawUrl) {
        // The network is checked before the input, so offline users see the connection error even
        // for an empty field.
        if (checkNoInternet()) {
            return;
        }

        String url;
        // A failed trim is logged and the raw value is used instead.
        try {
            url = rawUrl.trim();
        } catch (Exception ex) {
            AppUtils.logError(tag, "ko " + ex);
            url = rawUrl;
        }

        if (FileNameUtils.isEmpty(url)) {
            showNotice(messages.emptyTextBoxMessage());
            return;
        }

        if (!url.contains(HTTPS_PREFIX) && !url.contains(HTTP_PREFIX)) {
            showNotice(messages.enterUrlMessage());
            return;
        }
        if (callback != null) {
            callback.showFileName(cleanUrl(url));
            callback.onUrlChanged(url);
        }

    }

    /* PRINT */

    public void showPrintOption(FileController controller, String html) {
        if (activity == null) {
            return;
        }
        buildPrintDialog(controller, html);
    }

    /* SHARE */

    public void shareContent(String filePath, String text) {
        // Null text counts as length 0. The limit is inclusive: 3850 characters are shared, while
        // 4000 produce an onError with the share_voice id and a message built from the length.
        int contentLength = text != null ? text.length() : 0;
        if (contentLength > 3850) {
            showStatus(R.string.share_voice, messages.shareVoiceMessage(contentLength));
            return;
        }
        callback.onShare(filePath,text);
    }

    /**
     * The limit is inclusive: up to 15000 characters go to IntentUtils.shareText, and a false
     * result from it shows the sharing error.
     */
    public void shareLongText(String serverText) {
        int length = serverText.length();
        if (length > 15000) {
            showStatus(R.string.share_text, messages.shareTextMessage(length));
            return;
        }

        boolean isShared = IntentUtils.shareText(activity, serverText);
        if (!isShared) {
            showErrorId(R.string.error_sharing_text);
        }
    }
}
