/*
 * Opens the privacy policy page in whatever app handles web links, and fills a TextView with a
 * centered notice whose policy line is underlined. When no app can open the link, an error toast
 * is posted to the UI thread.
 */
package app.ui3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

public class PrivacyPolicyHelper {

    private static void openUrl(String url, Activity activity) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            showNoAppError(activity);
        }
    }

    public static void openPrivacyPolicy(Activity activity) {
        openUrl("https://app-site.example/privacy-policy.html", activity);
    }

    public static void showPrivacyText(TextView textView, Resources res, boolean addMenuLine) {
        if (textView == null) return;

        textView.setGravity(Gravity.CENTER);

        String txt;
        if (res != null) {
            txt = res.getString(R.string.by_using_the_app_you_accept_)
                    + "\n" + res.getString(R.string.privacy_policy)
                    + "\n" + "\n";

            if (addMenuLine) {
                txt += res.getString(R.string.always_available_in_menu_about);
            }
        } else {
            txt = "By using the app you accept the Private Policy\n(Always available inside the app)";
        }

        try {
            // Underline the text between the first and the last line break
            SpannableString spanString = new SpannableString(txt);
            // With resources, the text is "notice\npolicy\n\n" plus the optional menu line. start
            // is the first line break, and end is one before the last break, which is the first of
            // the two. The span [start, end) therefore covers only that break and the policy line.
            // Any exception from setSpan falls back to plain text.
            int start = txt.indexOf("\n");
            int end = txt.lastIndexOf("\n") - 1;
            spanString.setSpan(new UnderlineSpan(), start, end, 0);

            textView.setText(spanString);
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText(txt);
        }
    }

    private static void showNoAppError(Activity activity) {
        // Posting through runOnUiThread lets openUrl fail from any thread and still show the
        // toast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(activity, R.string.error_no_app_can_perform_this_action);
            }
        });
    }
}
