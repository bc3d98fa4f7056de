/*
 * Dialog fragment that lists the entries under a path given as an argument and lets the user
 * insert text, add, edit or delete entries. The logic lives in InsertController, which answers
 * through the InsertView methods here. The host activity must implement HostCallbacks, which is
 * checked in onAttach. Lifecycle order matters: onCreate builds the presenter and calls
 * createInsertFolder, onContentViewCreated wires the adapter and views and then calls
 * ensureLoaded, onResume reloads, and onDetach releases and clears everything. Taps and long
 * presses are routed by view id, and any unknown id is a list row that is resolved to a File by
 * its adapter position.
 */
package app.insert;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import book.FileEntry;
import app.dialog.BaseContextDialogFragment;
import app.dialog.BaseDialogFragment;
import app.filelist.FileItem;
import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.FileNameUtils;

import java.io.File;
import java.util.List;

// Files related AlertDialogs
public class InsertFragment extends BaseContextDialogFragment
        implements InsertController.InsertView, View.OnClickListener, View.OnLongClickListener {

    /**
     * Contract for the host: showMessage goes to onPathChosen, showMessageRes goes to
     * onItemClicked with a resource id, and chosen text goes to onDateInserted.
     */
    public interface HostCallbacks {
        void onPathChosen(String path);

        void onItemClicked(int resourceId);

        void onDatePickerRequested();

        void onTimePickerRequested();

        void onDateInserted(String textToInsert);

        void decorateButton(Button button);
    }

    /**
     * Built in onCreate and nulled in onDetach; every use is null-checked, so callbacks after
     * detach do nothing.
     */
    private InsertController presenter;
    private HostCallbacks hostCallbacks;

    private RecyclerView recyclerView;
    private TextItemAdapter adapter;
    private LinearLayout infoContainer;
    private TextView emptyView;
    private TextView todayView;
    private TextView infoView;
    private ImageView upIcon;
    private ImageView datePickerIcon;
    private ImageView timePickerIcon;
    /**
     * True means the next toggle shows the info panel; it starts true to match the insert label
     * set in bindViews.
     */
    private boolean infoVisible = true;
    /**
     * Holds the latest long-press menu from openFile or openFolder, so that later actions can
     * close it.
     */
    private AlertDialog dialog;

    private void showHideLabel() {
        if (infoView != null) {
            infoView.setText(R.string.hide);
            infoView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_close_clear_cancel, 0, 0, 0);
        }
    }

    private void showInsertLabel() {
        if (infoView != null) {
            infoView.setText(R.string.insert);
            infoView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_info_details, 0, 0, 0);
        }
    }

    /**
     * Non-cancelable; on confirm, the name and text fields go to presenter.saveNewFile through
     * addFile.
     */
    private void showAddFileDialog() {
        View view = activity.getLayoutInflater().inflate(R.layout.two_edit_text_layout, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_ins_name);
        final EditText descEdit = (EditText) view.findViewById(R.id.et_ins_description);
        if (nameEdit != null) nameEdit.setHint(R.string.name);
        if (descEdit != null) descEdit.setHint(R.string.text);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_add);
        builder.setTitle(appResources.getString(R.string.add) + " " + appResources.getString(R.string.file));
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addFile(nameEdit, descEdit);
            }
        });
        showDialogWithCancel(builder);
    }

    /**
     * Same two-field layout with the description field hidden; only the name is passed on, through
     * addFolder.
     */
    private void showAddFolderDialog() {
        View view = activity.getLayoutInflater().inflate(R.layout.two_edit_text_layout, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_ins_name);
        final EditText descEdit = (EditText) view.findViewById(R.id.et_ins_description);
        if (nameEdit != null) nameEdit.setHint(R.string.name);
        if (descEdit != null) descEdit.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_add);
        builder.setTitle(appResources.getString(R.string.add) + " " + appResources.getString(R.string.folder));
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addFolder(nameEdit);
            }
        });
        showDialogWithCancel(builder);
    }

    /**
     * The preselected choice comes from Integer.parseInt of the stored preference, so that value
     * must be a decimal string or parsing throws. Picking an option stores its index, shows its
     * label as a toast and closes the dialog.
     */
    private void showDatePickerDialog() {
        if (appResources == null || resourceHelper == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_preferences);
        builder.setTitle(R.string.day);
        final String[] displayOptions = appResources.getStringArray(R.array.date_picker_display_preference_letras);
        builder.setSingleChoiceItems(displayOptions, Integer.parseInt(resourceHelper.getDatePickerDisplay()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (resourceHelper != null) resourceHelper.setDatePickerDisplay(which);
                AppUtils.showToastFromArray(activity, displayOptions, which);
                dismissDialog(dialog);
            }
        });
        showDialogWithCancelAction(builder);
    }

    /**
     * Same pattern as the date dialog, for the day-time insert preference.
     */
    private void showDayTimeDialog() {
        if (appResources == null || resourceHelper == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_preferences);
        builder.setTitle(R.string.today);
        final String[] displayOptions = appResources.getStringArray(R.array.day_time_insert_preference_letras);
        builder.setSingleChoiceItems(displayOptions, Integer.parseInt(resourceHelper.getDayTimeInsert()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (resourceHelper != null) resourceHelper.setDayTimeInsert(which);
                AppUtils.showToastFromArray(activity, displayOptions, which);
                dismissDialog(dialog);
            }
        });
        showDialogWithCancelAction(builder);
    }

    /**
     * Same pattern, for the time picker display preference.
     */
    private void showTimePickerDialog() {
        if (appResources == null || resourceHelper == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_preferences);
        builder.setTitle(R.string.time);
        final String[] displayOptions = appResources.getStringArray(R.array.time_picker_display_preference_letras);
        builder.setSingleChoiceItems(displayOptions, Integer.parseInt(resourceHelper.getTimePickerDisplay()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (resourceHelper != null) resourceHelper.setTimePickerDisplay(which);
                AppUtils.showToastFromArray(activity, displayOptions, which);
                dismissDialog(dialog);
            }
        });
        showDialogWithCancelAction(builder);
    }

    /**
     * Flips the panel: when infoVisible is true it shows the container and the hide label, then
     * sets the flag to false; the next tap reverses this.
     */
    private void toggleInfo() {
        if (infoVisible) {
            if (infoContainer != null) infoContainer.setVisibility(View.VISIBLE);
            showHideLabel();
        } else {
            if (infoContainer != null) infoContainer.setVisibility(View.GONE);
            showInsertLabel();
        }
        infoVisible = !infoVisible;
    }

    // static methods
    public static void showInActivity(AppCompatActivity activity, String absPathAndroid) {
        // Entry point: wraps the path in a new instance and shows it through the base class
        // helper.
        BaseDialogFragment.showFragment(activity, newInstance(absPathAndroid));
    }

    /**
     * Dismiss failures are logged rather than thrown, so a stale dialog cannot crash the click
     * handler.
     */
    private void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                AppUtils.logError(simpleName, "ko " + e);
            }
        }
    }

    // private methods
    private String getAbsPathArg() {
        // Returns "" only when there are no arguments; a Bundle that lacks the key yields null.
        String pathAndroid = "";
        Bundle args = getArguments();
        if (args != null)
            pathAndroid = args.getString("ARG_ABS_PATH_ANDROID");
        return pathAndroid;
    }

    /**
     * Maps a clicked row view to its adapter position and then to a File; the result is null when
     * the list or the adapter is gone.
     */
    private File getFileAt(View view) {
        File item = null;
        if (recyclerView != null) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (adapter != null)
                item = adapter.getFile(position);
        }
        return item;
    }

    private String getTextOf(EditText editText) {
        // A null EditText gives "", so the presenter is always passed non-null text.
        return (editText != null) ? editText.getText().toString() : "";
    }

    /**
     * Formats the current time with resourceHelper when it is available, and otherwise with
     * AppUtils.formatDisplayDate.
     */
    private String getNowText() {
        long now = System.currentTimeMillis();
        return (resourceHelper != null) ? resourceHelper.formatTime(now) : AppUtils.formatDisplayDate(now);
    }

    /**
     * The today, date and time controls get both listeners: a tap inserts text or asks the host
     * for a picker, and a long press opens that control's preference dialog. decorateButton
     * receives the found button even when findViewById returned null.
     */
    private void bindViews(View view) {
        infoContainer = (LinearLayout) view.findViewById(R.id.linear_layout_container_info);

        todayView = (TextView) view.findViewById(R.id.tv_today);
        if (todayView != null) {
            todayView.setOnClickListener(this);
            todayView.setOnLongClickListener(this);
        }

        datePickerIcon = (ImageView) view.findViewById(R.id.iv_date_picker);
        if (datePickerIcon != null) {
            datePickerIcon.setOnClickListener(this);
            datePickerIcon.setOnLongClickListener(this);
        }

        timePickerIcon = (ImageView) view.findViewById(R.id.iv_time_picker);
        if (timePickerIcon != null) {
            timePickerIcon.setOnClickListener(this);
            timePickerIcon.setOnLongClickListener(this);
        }

        upIcon = (ImageView) view.findViewById(R.id.iv_up_insert);
        if (upIcon != null) upIcon.setOnClickListener(this);

        emptyView = (TextView) view.findViewById(R.id.tv_list_null_empty_insert);
        infoView = (TextView) view.findViewById(R.id.tv_info_insert);
        if (infoView != null) infoView.setOnClickListener(this);
        showInsertLabel();

        Button addFileButton = (Button) view.findViewById(R.id.btn_add_file_insert);
        if (hostCallbacks != null) {
            hostCallbacks.decorateButton(addFileButton);
        }
        if (addFileButton != null) addFileButton.setOnClickListener(this);

        Button addFolderButton = (Button) view.findViewById(R.id.btn_add_folder_insert);
        if (hostCallbacks != null) {
            hostCallbacks.decorateButton(addFolderButton);
        }
        if (addFolderButton != null) addFolderButton.setOnClickListener(this);
    }

    /**
     * Assumes the layout contains the RecyclerView, because the layout manager is set without a
     * null check.
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_insert);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(false);
    }

    /**
     * Stores the path under the same key that getAbsPathArg reads, so it survives fragment
     * recreation together with the arguments.
     */
    private static InsertFragment newInstance(String absPathAndroid) {
        InsertFragment f = new InsertFragment();
        Bundle b = new Bundle();
        b.putString("ARG_ABS_PATH_ANDROID", absPathAndroid);
        f.setArguments(b);
        return f;
    }

    // Add new file
    private void addFile(EditText nameEdit, EditText descEdit) {
        if (presenter != null) presenter.saveNewFile(getTextOf(nameEdit), getTextOf(descEdit));
    }

    // Add new folder
    private void addFolder(EditText nameEdit) {
        // The folder name is passed to presenter.updateFile.
        if (presenter != null) presenter.updateFile(getTextOf(nameEdit));
    }

    // rename file
    private void renameFile(EditText nameEdit, EditText descEdit) {
        // Called from the edit dialog; the new name and description go to presenter.createNewFile.
        if (presenter != null) presenter.createNewFile(getTextOf(nameEdit), getTextOf(descEdit));
    }

    /**
     * Adds a negative Cancel button, shows the dialog and then widens it; it is used by dialogs
     * that already have a positive action.
     */
    private void showDialogWithCancel(AlertDialog.Builder builder) {
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });
        AlertDialog d = builder.create();
        d.show();
        DialogWindowUtils.setDialogFullWidth(d);
    }

    /**
     * Puts Cancel in the positive slot; it is used by dialogs that have no other button, such as
     * the single-choice lists and the info text.
     */
    private void showDialogWithCancelAction(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });
        AlertDialog d = builder.create();
        d.show();
        DialogWindowUtils.setDialogFullWidth(d);
    }

    @Override
    public void setAtInsertRoot(boolean showUp) {
        if (showUp) {
            if (upIcon != null) upIcon.setVisibility(View.GONE);
            if (todayView != null) todayView.setVisibility(View.VISIBLE);
            if (datePickerIcon != null) datePickerIcon.setVisibility(View.VISIBLE);
            if (timePickerIcon != null) timePickerIcon.setVisibility(View.VISIBLE);
        } else {
            if (upIcon != null) upIcon.setVisibility(View.VISIBLE);
            if (todayView != null) todayView.setVisibility(View.GONE);
            if (datePickerIcon != null) datePickerIcon.setVisibility(View.GONE);
            if (timePickerIcon != null) timePickerIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEditDescription(FileEntry insertDoc) {
        View view = activity.getLayoutInflater().inflate(R.layout.two_edit_text_layout, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_ins_name);
        final EditText descEdit = (EditText) view.findViewById(R.id.et_ins_description);

        String absPath = insertDoc.getFile().getName();
        String name = FileNameUtils.getOriginalName(absPath);
        if (nameEdit != null) nameEdit.setText(name);

        String desc = insertDoc.getName();
        if (descEdit != null) descEdit.setText(desc);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_edit);
        builder.setTitle(R.string.edit);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                renameFile(nameEdit, descEdit);
            }
        });
        showDialogWithCancel(builder);
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (emptyView != null) emptyView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openFolder(final File file) {
        View view = activity.getLayoutInflater().inflate(R.layout.insert_menu_alert_long_click_layout, null);
        TextView deleteView = (TextView) view.findViewById(R.id.view_delete);
        TextView updateView = (TextView) view.findViewById(R.id.view_update);
        TextView infoOptionView = (TextView) view.findViewById(R.id.view_info);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.showFileDetails(file);
            }
        });

        updateView.setVisibility(View.GONE);

        infoOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.showFileContent(file);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showDescription(String text) {
        if (hostCallbacks != null) hostCallbacks.onDateInserted(text);
        dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.insert_files_layout;
    }

    @Override
    protected void onBuildDialog(AlertDialog.Builder builder) {
        addContentView(builder);
        addCancelButton(builder);
    }

    @Override
    protected void onContentViewCreated(View view) {
        adapter = new TextItemAdapter(activity);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        if (view != null) {
            initRecyclerView(view);
            if (recyclerView != null) recyclerView.setAdapter(adapter);
            bindViews(view);
        }

        if (presenter != null) presenter.ensureLoaded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HostCallbacks) {
            hostCallbacks = (HostCallbacks) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + HostCallbacks.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new InsertController(
                getAbsPathArg(),
                resourceHelper,
                appResources,
                this
        );
        presenter.createInsertFolder();
    }

    @Override
    public void showMessageRes(int messageRes) {
        if (hostCallbacks != null) hostCallbacks.onItemClicked(messageRes);
    }

    @Override
    public void showMessage(String message) {
        if (hostCallbacks != null) hostCallbacks.onPathChosen(message);
    }

    @Override
    public void onDetach() {
        if (presenter != null) presenter.release();
        presenter = null;
        adapter = null;
        recyclerView = null;
        dialog = null;
        hostCallbacks = null;
        super.onDetach();
    }


    @Override
    public void onClick(View view) {
        if (view == null) return;
        int id = view.getId();

        if (id == R.id.iv_up_insert) {
            if (presenter != null) presenter.navigateToParent();
        } else if (id == R.id.tv_today) {
            // Inserts the formatted current time and closes the fragment.
            showDescription(getNowText());
        } else if (id == R.id.iv_date_picker) {
            // The host shows the picker itself; this fragment closes right away.
            if (hostCallbacks != null) hostCallbacks.onDatePickerRequested();
            dismiss();
        } else if (id == R.id.iv_time_picker) {
            if (hostCallbacks != null) hostCallbacks.onTimePickerRequested();
            dismiss();
        } else if (id == R.id.tv_info_insert) {
            toggleInfo();
        } else if (id == R.id.btn_add_file_insert) {
            showAddFileDialog();
        } else if (id == R.id.btn_add_folder_insert) {
            showAddFolderDialog();
        } else {
            if (presenter != null) presenter.onFileClicked(getFileAt(view));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.tv_today) {
                showDayTimeDialog();
                return true;
            } else if (id == R.id.iv_date_picker) {
                showDatePickerDialog();
                return true;
            } else if (id == R.id.iv_time_picker) {
                showTimePickerDialog();
                return true;
            }
        }

        if (presenter != null) presenter.openItem(getFileAt(view));
        return true;
    }

    @Override
    public void openFile(final File file) {
        View view = activity.getLayoutInflater().inflate(R.layout.insert_menu_alert_long_click_layout, null);
        TextView deleteView = (TextView) view.findViewById(R.id.view_delete);
        TextView updateView = (TextView) view.findViewById(R.id.view_update);
        TextView infoOptionView = (TextView) view.findViewById(R.id.view_info);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.showFileDetails(file);
            }
        });

        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.editDescription(file);
                if (dialog != null) dialog.dismiss();
            }
        });

        infoOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.showFileContent(file);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) presenter.reload();
    }

    @Override
    public void showText(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setTitle(R.string.info);
        builder.setMessage(message);
        showDialogWithCancelAction(builder);
    }

    @Override
    public void showItems(List<FileItem> text) {
        if (adapter != null) adapter.setItems(text);
    }

    @Override
    public void displayFileDetails(final File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_delete);

        String title = appResources.getString(R.string.delete);
        String absPath = "";
        if (file != null) {
            String name = file.getName();
            if (file.isDirectory()) {
                title += " " + appResources.getString(R.string.folder);
                absPath = name + "\n" + appResources.getString(R.string.this_is_a_folder_and_may_content_files);
            } else {
                title += " " + appResources.getString(R.string.file);
                absPath = FileNameUtils.getOriginalName(name);
            }
        }
        String message = absPath + "\n";

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presenter != null) presenter.deleteFile(file);
                if (InsertFragment.this.dialog != null) InsertFragment.this.dialog.dismiss();
            }
        });
        showDialogWithCancel(builder);
    }

}
