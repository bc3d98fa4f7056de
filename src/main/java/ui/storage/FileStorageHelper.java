/*
 * Builds a radio list of storage paths inside a layout and asks for confirmation before a new
 * choice is saved. setStorageData must be called before bindToView or bindToActivity, because the
 * radio setup reads dirs and currentPath. Tapping a radio stores its index as pendingIndex and
 * shows the confirm views. OK writes that index through PrefsStore.setFileStorageMode, records it
 * as savedIndex and sends a restart notice. Cancel re-checks savedIndex, hides the confirm views
 * and sends a cancelled notice. release drops every held reference.
 */
package ui.storage;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;

import app.ui3.PrefsStore;

/**
 * Helper to manage radio group views in FileStorageDialog screen
 */
public class FileStorageHelper {

    /**
     * Interface that must be implemented by listener
     */
    public interface FileStorageCallbacks {

        void onPathChosen(String text);

        void decorateButton(Button button);
    }

    /**
     * Compared with equals against each entry in dirs; if none matches, all three indexes keep
     * their default of 0.
     */
    private String currentPath = "";
    private ArrayList<String> dirs;
    private Activity activity;
    private Resources resources;
    private PrefsStore indexListener;
    private FileStorageCallbacks listener;
    private RadioGroup radioGroup;
    private TextView confirmText;
    private LinearLayout confirmButtons;
    /**
     * All three indexes start at the position of currentPath in dirs; pendingIndex then follows
     * the radio the user taps, while savedIndex changes only on OK and is the radio that Cancel
     * re-checks.
     */
    private int initialIndex;
    private int pendingIndex;
    private int savedIndex;
    /**
     * Set by restoreCheckedRadio so that the change callback fired synchronously by the
     * programmatic re-check is swallowed instead of reopening the confirmation.
     */
    private boolean ignoreChange;

    public FileStorageHelper(final Activity activity,
                             final Resources resources,
                             final PrefsStore indexListener,
                             final FileStorageCallbacks listener) {

        this.activity = activity;
        this.resources = resources;
        this.indexListener = indexListener;
        this.listener = listener;
    }

    /**
     * Both notices reach the host through onPathChosen as localized text, never as a path; after
     * release, with resources null, nothing is sent.
     */
    private void notifyCancelled() {
        if (resources != null && listener != null) {
            listener.onPathChosen(resources.getString(R.string.cancelled));
        }
    }

    private void notifyRestartRequired() {
        if (resources != null) {
            final String text = resources.getString(R.string.exit_app_and_enter_again);
            if (listener != null) {
                listener.onPathChosen(text);
            }
        }
    }

    /**
     * Writes the index into the PrefsStore; skipped once release has cleared it.
     */
    private void reportSelection(final int index) {
        if (indexListener != null) {
            indexListener.setFileStorageMode(index);
        }
    }

    /**
     * Dereferences resources directly, so its callers check it for null first.
     */
    private String getWarningText() {
        return resources
                .getString(R.string.some_path_can_delete_files_on_uninstall3);
    }

    /**
     * Example: with dirs /a, /b, /c and /b current, savedIndex is 1; tapping /c sets pendingIndex
     * to 2, and OK stores mode 2, sets savedIndex to 2 and sends the restart notice.
     */
    private void confirmSelection() {
        reportSelection(pendingIndex);
        savedIndex = pendingIndex;
        notifyRestartRequired();
    }

    /**
     * decorateButton runs before the null check, so the listener may receive null when the layout
     * has no such button; the OK binder behaves the same way.
     */
    private void bindCancelButton(final Button btn) {
        if (listener != null) {
            listener.decorateButton(btn);
        }
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onCancelClicked();
                }
            });
        }
    }

    private void bindOkButton(final Button btn) {
        if (listener != null) {
            listener.decorateButton(btn);
        }
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onOkClicked();
                }
            });
        }
    }

    /**
     * Same steps as setupRadioGroupView, but looks views up in the activity's window; returns
     * before touching any view once released or when setStorageData has not supplied dirs.
     */
    private void setupRadioGroup(final Activity activity) {
        if (this.activity == null) {
            return;
        }
        if (dirs == null) {
            return;
        }

        final TextView tvTitle = (TextView)
                activity.findViewById(R.id.tv_radio_group_title);
        if (resources != null) {
            final String title = resources.getString(R.string.list)
                    + " " + resources.getString(R.string.file_storage_title);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }

        radioGroup = (RadioGroup) activity.findViewById(R.id.radio_group_file_storage);
        if (radioGroup == null) {
            return;
        }

        final int numberItems = dirs.size();
        for (int i = 0; i < numberItems; i++) {
            final RadioButton radioButton = new RadioButton(this.activity);
            String path = null;
            try {
                path = dirs.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (path != null) {
                radioButton.setText(path);
                radioButton.setId(i);
                radioButton.setTag(i);
                radioButton.setPadding(0, 10, 0, 10);
                if (path.equals(currentPath)) {
                    initialIndex = i;
                    pendingIndex = i;
                    savedIndex = i;
                    radioButton.setChecked(true);
                }
                radioGroup.addView(radioButton);
            }
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                if (ignoreChange) {
                    ignoreChange = false;
                    return;
                }
                if (group != null) {
                    final RadioButton rb = group.findViewById(checkedId);
                    if (rb != null) {
                        pendingIndex = (Integer) rb.getTag();
                        showConfirm();
                    }
                }
            }
        });

    }

    private void setupRadioGroupView(final View view) {
        if (this.activity == null) {
            return;
        }
        if (dirs == null) {
            return;
        }

        final TextView tvTitle = (TextView)
                view.findViewById(R.id.tv_radio_group_title);
        if (resources != null) {
            final String title = resources.getString(R.string.list)
                    + " " + resources.getString(R.string.file_storage_title);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }

        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_file_storage);
        if (radioGroup == null) {
            return;
        }

        // Each button's id and tag are its index in dirs, even when a null entry is skipped, so a
        // saved index always names a position in dirs; any exception from get is printed and that
        // entry is skipped.
        final int numberItems = dirs.size();
        for (int i = 0; i < numberItems; i++) {
            final RadioButton radioButton = new RadioButton(this.activity);
            String path = null;
            try {
                path = dirs.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (path != null) {
                radioButton.setText(path);
                radioButton.setId(i);
                radioButton.setTag(i);
                radioButton.setPadding(0, 10, 0, 10);
                if (path.equals(currentPath)) {
                    initialIndex = i;
                    pendingIndex = i;
                    savedIndex = i;
                    radioButton.setChecked(true);
                }
                radioGroup.addView(radioButton);
            }
        }

        // Attached only after all buttons are added, so checking the current path above does not
        // open the confirmation.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // Consumes the flag after one callback, so only the change caused by the restore
                // is skipped.
                if (ignoreChange) {
                    ignoreChange = false;
                    return;
                }
                if (group != null) {
                    final RadioButton rb = group.findViewById(checkedId);
                    if (rb != null) {
                        // The tag holds the index in dirs; a new pick while the confirmation is
                        // already showing just replaces pendingIndex.
                        pendingIndex = (Integer) rb.getTag();
                        showConfirm();
                    }
                }
            }
        });
    }

    private void setWarningText(final Activity activity) {
        final TextView tvWarning = (TextView)
                activity.findViewById(R.id.tv_warning_explanation3);
        if (resources != null && tvWarning != null) {
            tvWarning.setText(getWarningText());
        }
    }

    private void setWarningTextView(final View view) {
        final TextView tvWarning = (TextView)
                view.findViewById(R.id.tv_warning_explanation3);
        if (resources != null && tvWarning != null) {
            tvWarning.setText(getWarningText());
        }
    }

    private void bindConfirmViews(final Activity activity) {
        confirmText = (TextView) activity
                .findViewById(R.id.tv_confirm_change_file_storage);
        confirmButtons = (LinearLayout) activity
                .findViewById(R.id.linear_container_confirmation_btns);

        final Button btnOk = (Button)activity
                .findViewById(R.id.btn_ok_confirmation_change_file_storage_pref);
        bindOkButton(btnOk);

        final Button btnCancel = (Button)activity
                .findViewById(R.id.btn_cancel_confirmation_change_file_storage_pref);
        bindCancelButton(btnCancel);
    }

    private void bindConfirmViewsInView(final View view) {
        confirmText = (TextView) view
                .findViewById(R.id.tv_confirm_change_file_storage);
        confirmButtons = (LinearLayout) view
                .findViewById(R.id.linear_container_confirmation_btns);

        final Button btnOk = (Button)view
                .findViewById(R.id.btn_ok_confirmation_change_file_storage_pref);
        bindOkButton(btnOk);

        final Button btnCancel = (Button)view
                .findViewById(R.id.btn_cancel_confirmation_change_file_storage_pref);
        bindCancelButton(btnCancel);
    }

    /**
     * Cancel order: re-check the saved radio, hide the confirmation, then tell the host.
     */
    private void onCancelClicked() {
        restoreCheckedRadio();
        hideConfirm();
        notifyCancelled();
    }

    private void onOkClicked() {
        confirmSelection();
        hideConfirm();
    }

    private void restoreCheckedRadio() {
        // Suppress the change listener while the saved selection is re-checked
        ignoreChange = true;
        if (radioGroup != null) {
            final RadioButton rb = radioGroup.findViewById(savedIndex);
            if (rb != null) {
                rb.setChecked(true);
            }
        }
        // Cleared again in case no callback fired, for example when the saved radio was already
        // checked or is missing, so the next real change is not swallowed.
        ignoreChange = false;
    }

    private void hideConfirm() {
        if (confirmText != null) {
            confirmText.setVisibility(View.GONE);
        }
        if (confirmButtons != null) {
            confirmButtons.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early while the buttons are visible; if confirmButtons was not found, the text stays
     * hidden as well.
     */
    private void showConfirm() {
        if (confirmButtons == null) {
            return;
        }
        if (confirmButtons.getVisibility() == View.VISIBLE) {
            return;
        }
        confirmButtons.setVisibility(View.VISIBLE);

        if (confirmText != null) {
            confirmText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Release activity, views and listeners references
     */
    public void release() {
        // After this, click and change handlers still run, but each view update and callback they
        // make is null-checked and skipped.
        radioGroup = null;
        confirmText = null;
        confirmButtons = null;
        listener = null;
        indexListener = null;
        resources = null;
        activity = null;
    }

    /**
     * Bind views on activity
     */
    public void bindToActivity(final Activity activity) {
        // Same three steps as bindToView, with views looked up in the activity instead of a dialog
        // view.
        setWarningText(activity);
        setupRadioGroup(activity);
        bindConfirmViews(activity);
    }

    /**
     * Bind views on view
     */
    void bindToView(final View view) {
        // Package-private entry used by FileStorageDialog; call setStorageData first, since the
        // radio setup reads dirs and currentPath.
        setWarningTextView(view);
        setupRadioGroupView(view);
        bindConfirmViewsInView(view);
    }

    /**
     * Set current path and list of paths
     */
    public void setStorageData(final String currentPath,
                               final ArrayList<String> dirs) {

        // Keeps the caller's list by reference; a null list means no radio buttons are built.
        this.currentPath = currentPath;
        this.dirs = dirs;
    }

}
