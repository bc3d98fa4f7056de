/*
 * Shows an array of result strings in a full-width list dialog and reports the user's choice to
 * the hosting activity. show() puts the array into the fragment arguments, onCreate reads it back
 * along with the text size, and onCreateDialog builds the AlertDialog with the base-class content
 * and cancel button plus a neutral button. Tapping a row passes its index and string to
 * ResultListener.onResultSelected, the neutral button calls onConfirmed, and both then dismiss the
 * dialog.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.util.Arrays;
import java.util.List;

import app.dialog.BaseContextDialogFragment;
import app.dialog.BaseDialogFragment;

public class ResultListDialog extends BaseContextDialogFragment
        implements TextListAdapter.ItemClickListener {

    public interface ResultListener {
        void onResultSelected(int index, String result);
        void onConfirmed();
    }

    private static final String ARG_RESULTS = "ARG_RESULTS";

    /**
     * Set in onAttach only when the context is an Activity; other contexts leave it null.
     */
    private ResultListener listener;

    private String[] results;

    /**
     * Default used when resourceHelper is null in onCreate.
     */
    private int textSize = 14;

    /**
     * Results go into the arguments Bundle, which the framework keeps when it re-creates the
     * fragment; onCreate reads them back.
     */
    private static ResultListDialog newInstance(String[] results) {
        ResultListDialog dialog = new ResultListDialog();
        Bundle args = new Bundle();
        args.putStringArray(ARG_RESULTS, results);
        dialog.setArguments(args);
        return dialog;
    }

    public static void show(AppCompatActivity host, String[] results) {
        ResultListDialog dialog = newInstance(results);
        BaseDialogFragment.showFragment(host, dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_alone_layout;
    }

    @Override
    protected void onBuildDialog(AlertDialog.Builder builder) {
        addContentView(builder);
        addCancelButton(builder);
    }


    @Override
    protected void onContentViewCreated(View view) {
        // The list is set up only if the layout contains this id; otherwise the dialog shows no
        // rows.
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_alone);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            setupRecycler(recyclerView);
        }
    }


    private void setupButtons(AlertDialog.Builder builder) {
        if (builder != null) {
            // This handler reports onConfirmed before calling dismiss(), the same order onItemClick
            // follows.
            builder.setNeutralButton(R.string.text_size, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null){
                        listener.onConfirmed();
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        // A host activity that does not implement ResultListener fails here with a
        // ClassCastException that names it.
        super.onAttach(context);
        if (context instanceof Activity) {
            try {
                listener = (ResultListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement " + ResultListener.class.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (resourceHelper != null) {
            textSize = resourceHelper.getTextSizeResults();
        }
        Bundle args = getArguments();
        if (args != null) {
            results = args.getStringArray(ARG_RESULTS);
        }
    }


    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter and indexes the same results array the rows were
        // built from.
        if (listener != null) {
            listener.onResultSelected(position, results[position]);
        }
        dismiss();
    }

    private void setupRecycler(RecyclerView recyclerView) {
        // Arrays.asList gives a fixed-size view backed by results, not a copy.
        List<String> items = Arrays.asList(results);
        TextListAdapter adapter = new TextListAdapter(activity, items, textSize, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        // Once cleared, clicks still call dismiss() but report nothing.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the dialog on each start, once the framework has created its window.
        setFullWidth(getDialog());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to ensureActivity() when the base-class field is not set yet, since the
        // builder is created with this activity.
        if (activity == null) activity = ensureActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        onBuildDialog(builder);
        setupButtons(builder);
        Dialog dialog = builder.create();
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
