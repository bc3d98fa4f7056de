/*
 * Shows the given storage directories as radio choices inside a dialog and forwards the outcome to
 * the host activity. show passes the current directory and the list through the arguments bundle,
 * onCreate reads them, and onContentViewCreated builds a FileStorageHelper that fills the inflated
 * view. The dialog implements the helper's callbacks and relays each one to the host's
 * FileStorageListener; onDetach releases the helper and clears the listener.
 */
package ui.storage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;

import app.dialog.BaseCheckBoxContextDialogFragment;
import app.dialog.BaseDialogFragment;

/**
 * Dialog: lets the user pick one of the given storage directories
 */
public class FileStorageDialog extends BaseCheckBoxContextDialogFragment
        implements FileStorageHelper.FileStorageCallbacks {

    /**
     * Keys shared by newInstance and onCreate.
     */
    private static final String ARG_CURRENT_DIR = "ARG_CURRENT_DIR";
    private static final String ARG_ARRAY_DIRS = "ARG_ARRAY_DIRS";

    private String currentDir = "";
    private ArrayList<String> dirs;
    private FileStorageHelper helper;
    private FileStorageListener listener;

    /**
     * Drops the helper's own references before the field is cleared; when helper is already null
     * it does nothing.
     */
    private void releaseHelper() {
        if (helper != null) {
            helper.release();
        }
        helper = null;
    }

    /**
     * Needs currentDir and dirs from onCreate; if dirs is still null the helper binds the warning and
     * confirm views but adds no radio buttons.
     */
    private void createHelper(final View view) {
        // The inherited resourceHelper is passed as the PrefsStore that receives the confirmed
        // storage index.
        helper = new FileStorageHelper(activity, appResources, resourceHelper, this);
        helper.setStorageData(currentDir, dirs);
        helper.bindToView(view);
    }

    private static FileStorageDialog newInstance(final String currentDir,
                                                 final ArrayList<String> dirs) {

        final FileStorageDialog dialog = new FileStorageDialog();

        final Bundle args = new Bundle();
        args.putString(ARG_CURRENT_DIR, currentDir);
        // The list travels in the bundle, so it has to be an ArrayList; a null list reaches
        // onCreate as null.
        args.putStringArrayList(ARG_ARRAY_DIRS, dirs);
        dialog.setArguments(args);

        return dialog;
    }

    public static void show(final AppCompatActivity activity,
                            final String currentDir,
                            final ArrayList<String> dirs) {

        BaseDialogFragment.showFragment(activity, newInstance(currentDir, dirs));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.file_storage_layout;
    }

    /**
     * Only an OK button is added here; changing the storage choice goes through the confirm
     * buttons inside the layout, which the helper handles.
     */
    @Override
    protected void onBuildDialog(final AlertDialog.Builder builder) {
        applyDialogArgs(builder);
        addContentView(builder);
        addOkButton(builder);
    }

    @Override
    protected void onContentViewCreated(final View view) {
        createHelper(view);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Fails at attach if the host does not implement FileStorageListener, rather than later,
        // when the helper first reports.
        if (!(context instanceof FileStorageListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement "
                    + FileStorageListener.class.getSimpleName());
        }
        listener = (FileStorageListener) context;
    }

    @Override
    protected void onBeforeBuild() {
        iconResId = R.drawable.ic_folder_home_outline_grey600_36dp;
        titleResId = R.string.file_storage_title;
        checkBoxVisible = false;
        checkedByDefault = false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, currentDir keeps its empty default and dirs stays null.
        if (arguments != null) {
            currentDir = arguments.getString(ARG_CURRENT_DIR);
            dirs = arguments.getStringArrayList(ARG_ARRAY_DIRS);
        }
    }

    /**
     * The helper reports choices, cancellation and restart notices here; they reach the host only
     * between onAttach and onDetach.
     */
    @Override
    public void onPathChosen(final String text) {
        if (listener != null) {
            listener.onPathChosen(text);
        }
    }

    /**
     * The helper styles its confirm buttons through this relay; before attach or after detach the
     * button is left undecorated.
     */
    @Override
    public void decorateButton(final Button button) {
        if (listener != null) {
            listener.decorateButton(button);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The helper is released before the listener is cleared, so it stops holding the activity,
        // the resources and this callback.
        releaseHelper();
        listener = null;
    }

    /**
     * Host contract checked in onAttach; onPathChosen receives whatever text the helper sends,
     * which is a cancellation or restart notice rather than a path.
     */
    public interface FileStorageListener {

        void onPathChosen(String text);

        void decorateButton(final Button button);
    }
}
