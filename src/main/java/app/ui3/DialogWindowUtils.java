/*
 * Stretches an AlertDialog's window to the full screen width while its height wraps its content; a
 * null dialog, or a dialog with no window, is left untouched.
 */
package app.ui3;

import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class DialogWindowUtils {

    public static void setDialogFullWidth(AlertDialog dialog) {
        if (dialog != null) {
            setWindowFullWidth(dialog.getWindow());
        }
    }

    private static void setWindowFullWidth(Window window) {
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
