/*
 * Shows a dialog with the favorite folder text, the root paths text and three action buttons, each
 * of which calls one method of the host activity's listener and then dismisses. show packs both
 * strings into the arguments bundle, onCreate reads them into fields, and onContentViewCreated
 * writes them into the layout and wires the buttons. onAttach requires the host to implement
 * FavoriteFolderListener and onDetach clears it, so clicks reach the host only while the fragment
 * is attached.
 */
package ui.storage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import app.dialog.BaseCheckBoxDialogFragment;
import app.dialog.BaseDialogFragment;

/**
 * Dialog: shows the favorite folder and root paths, with buttons handled by the host listener
 */
public class FavoriteFolderDialog extends BaseCheckBoxDialogFragment {

    /**
     * Argument keys; onCreate reads them back under the same names, so renaming one here breaks
     * both sides.
     */
    private static final String ARG_TEXT_FOLDER_FAVORITE = "ARG_TEXT_FOLDER_FAVORITE";
    private static final String ARG_TEXT_ROOT_PATHS_UI = "ARG_TEXT_ROOT_PATHS_UI";

    /**
     * Host contract, enforced in onAttach; decorateButton is called for each of the three buttons
     * before its click handler is set, and may receive null when the layout lacks that button.
     */
    public interface FavoriteFolderListener {

        void onSelectFavorite();

        void onSetToRoot();

        void onSetAllToRoot();

        void decorateButton(final Button button);
    }

    /**
     * Empty defaults keep the text views blank when there are no arguments; onCreate can still
     * overwrite them with null when a key is missing.
     */
    private String favoriteFolder = "";
    private String rootPaths = "";
    private FavoriteFolderListener listener;

    /**
     * The strings go into the fragment arguments rather than fields, so the framework can restore
     * them when it recreates the fragment; either string may be null.
     */
    private static FavoriteFolderDialog newInstance(final String textFavoriteFolder,
                                                    final String textRootPathsUI) {

        final FavoriteFolderDialog dialog = new FavoriteFolderDialog();
        final Bundle args = new Bundle();
        args.putString(ARG_TEXT_FOLDER_FAVORITE, textFavoriteFolder);
        args.putString(ARG_TEXT_ROOT_PATHS_UI, textRootPathsUI);
        dialog.setArguments(args);
        return dialog;
    }

    public static void show(final AppCompatActivity activity,
                            final String textFavoriteFolder,
                            final String textRootPathsUI) {

        // The only public entry point; the fragment is always created through newInstance, so its
        // arguments are set.
        BaseDialogFragment.showFragment(activity, newInstance(textFavoriteFolder, textRootPathsUI));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.favorite_folder_layout;
    }

    /**
     * The builder gets only a cancel button; the three layout buttons dismiss the dialog
     * themselves after calling the listener.
     */
    @Override
    protected void onBuildDialog(final AlertDialog.Builder builder) {
        applyDialogArgs(builder);
        addContentView(builder);
        addCancelButton(builder);
    }

    @Override
    protected void onContentViewCreated(final View view) {
        final TextView tvInfo = (TextView)
                view.findViewById(R.id.tv_favorite_folder_info);
        if (tvInfo != null) {
            tvInfo.setText(favoriteFolder);
        }

        final Button btnFavorite = (Button)
                view.findViewById(R.id.btn_favorite_folder_select_favorite);
        if (listener != null) {
            listener.decorateButton(btnFavorite);
        }
        // The label is four localized strings joined by single spaces and replaces any text from
        // the layout; it is set only while the inherited activity is non-null.
        if (btnFavorite != null && activity != null) {
            final Resources res = activity.getResources();
            btnFavorite.setText(
                    res.getString(R.string.select)
                            + " " + res.getString(R.string.current)
                            + " " + res.getString(R.string.as)
                            + " " + res.getString(R.string.favorite_folder)
            );
        }
        if (btnFavorite != null) {
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Each click forwards to the host first and then calls dismiss(), whether or
                    // not a listener is attached.
                    if (listener != null) {
                        listener.onSelectFavorite();
                    }
                    dismiss();
                }
            });
        }

        final TextView tvRootPaths = (TextView)
                view.findViewById(R.id.tv_favorite_folder_root_prefs);
        if (tvRootPaths != null) {
            tvRootPaths.setText(rootPaths);
        }

        final Button btnSetRoot = (Button)
                view.findViewById(R.id.btn_favorite_folder_set_to_root);
        if (listener != null) {
            listener.decorateButton(btnSetRoot);
        }
        if (btnSetRoot != null) {
            // Same pattern as the favorite button: forward to the host, then dismiss.
            btnSetRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        listener.onSetToRoot();
                    }
                    dismiss();
                }
            });
        }

        final Button btnSetAllRoot = (Button)
                view.findViewById(R.id.btn_favorite_folder_set_all_to_root);
        if (listener != null) {
            listener.decorateButton(btnSetAllRoot);
        }
        if (btnSetAllRoot != null) {
            // The third button repeats the pattern with onSetAllToRoot.
            btnSetAllRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        listener.onSetAllToRoot();
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Failing here, at attach, reveals a host without the listener at once rather than at the
        // first click; the message names the context and the interface.
        if (!(context instanceof FavoriteFolderListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement "
                    + FavoriteFolderListener.class.getSimpleName());
        }
        listener = (FavoriteFolderListener) context;
    }

    @Override
    protected void onBeforeBuild() {
        // These inherited fields are set before the dialog is built; the base class checkbox is
        // hidden and unchecked.
        iconResId = R.drawable.ic_folder_open_black_36dp;
        titleResId = R.string.favorite_folder;
        checkBoxVisible = false;
        checkedByDefault = false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the inherited arguments bundle into the fields that onContentViewCreated puts into
        // the text views.
        if (arguments != null) {
            favoriteFolder = arguments.getString(ARG_TEXT_FOLDER_FAVORITE);
            rootPaths = arguments.getString(ARG_TEXT_ROOT_PATHS_UI);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, a click after detach still dismisses but calls nothing on the
        // host.
        listener = null;
    }

}
