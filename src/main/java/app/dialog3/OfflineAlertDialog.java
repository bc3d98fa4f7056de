/*
 * Shows an offline alert dialog with a title, an icon, explanatory text and an unchecked "don't
 * show again" checkbox. onBeforeBuild fills the inherited fields from string resources before
 * onBuildDialog assembles the content and the OK and cancel buttons. Toggling the checkbox writes
 * the inverse choice through resourceHelper.
 */
package app.dialog3;

import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import app.dialog.BaseCheckBoxOkDialogFragment;
import app.dialog.BaseDialogFragment;
import app.ui3.AppUtils;

public class OfflineAlertDialog extends BaseCheckBoxOkDialogFragment {

    public static void show(AppCompatActivity fragmentManager) {
        BaseDialogFragment.showFragment(fragmentManager, create());
    }

    private static OfflineAlertDialog create() {
        return new OfflineAlertDialog();
    }

    @Override
    protected void onBeforeBuild() {

        titleResId = R.string.off_line;
        iconResId = R.drawable.ic_cloud_off_black_36dp;
        // Resources are looked up only when none were set already, and both message builders
        // accept null and fall back to fixed text.
        if(appResources == null) {
            appResources = getResourcesSafe();
        }
        tvText = buildOfflineMessage(appResources);
        checkBoxText = buildAlertMessage(appResources);
        checkBoxVisible = true;
        checkedByDefault = false;
    }

    @Override
    protected void onBuildDialog(AlertDialog.Builder alertDialogBuilder) {
        addContentView(alertDialogBuilder);
        addOkButton(alertDialogBuilder);
        addCancelButton(alertDialogBuilder);
    }

    @Override
    protected void onCheckChanged(boolean alertPreferred) {
        AppUtils.logError(simpleName,"onClickCheckBox "+alertPreferred);
        if (resourceHelper != null) {
            // The checkbox means "don't show again", so the stored flag is inverted: checking it
            // passes false and unchecking it passes true. Nothing is stored when resourceHelper is
            // null.
            resourceHelper.setAlertOffLine(!alertPreferred);
        }
    }

    /**
     * Joins three strings as "<not_show_again>.\n(<you_can_always_change_this_in_preferences> -
     * <app>)", and returns an empty label when resources are null.
     */
    protected String buildAlertMessage(Resources resources) {
        if (resources != null) {
            return resources.getString(R.string.not_show_again) + ".\n(" +
                    resources.getString(R.string.you_can_always_change_this_in_preferences) +
                    " - " + resources.getString(R.string.app) + ")";
        }
        return "";
    }

    private String buildOfflineMessage(Resources resources) {
        if(resources != null) {
            return resources.getString(R.string.no_internet_connection)
                    + "\n\n"
                    + resources.getString(R.string.off_line_alert_explanation)
                    + "\n"
                    + resources.getString(R.string.off_line_alert_explanation2);
        }
        return "Off line";
    }
}
