/*
 * Builds the file-manager alert dialogs (delete, delete all, new or saved text name, create
 * folder, rename, info) and reports each confirmed choice to a FileActionListener. Dialogs that
 * ask for a name inflate one layout, and findEditText binds its field to the shared editText,
 * errorLayout and textWatcher, so each keystroke runs validateOnChanged, which keeps the last
 * valid text in pendingText and puts it back when an edit sanitizes differently. On confirm,
 * readValidName trims and cleans the text before the listener sees it, and dismissDialog clears
 * the shared state; only one name dialog's state is held at a time. release drops the listener, so
 * later callbacks are skipped.
 */
package app.storage2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.util.List;

import app.editor.EditTextHelper;
import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.FileNameUtils;

class FileDialogs {

	/**
	 * Callbacks to the host; each dialog button triggers one of them, always behind a null check
	 * on the listener field.
	 */
	interface FileActionListener{
		void onDeleteFileAt(int position);
		void onDeleteFile();
		void onDeleteAll(List<File> arrayFile, int pos);
		void onSaveTextAs(String fileName);
		void onNewFileRequested();
		void onCreateFolder(File path, String folderName);
		void onSaveText(String fileName);
		/**
		 * Read by prefillFromDefault; a null or empty result means the field starts empty.
		 */
		String getSavedText();
		void onEditedTextSaved();
		void onRenameFile(String newName);
		void onRenameFolder(String newName);
		void onRenameFolderTo(String newName);
		void onRenameItem(String newName);
		/**
		 * Receives string resource ids for messages such as the empty-name and invalid-character
		 * warnings.
		 */
		void onMessage(int resId);
	}

	/**
	 * Used as the log tag in validateOnChanged and dismissDialog.
	 */
	private final String tag = getClass().getSimpleName();
	/**
	 * Last text that sanitized to itself; showNameError writes it back into the field, and
	 * clearState resets it to empty.
	 */
	private String pendingText = "";
	/**
	 * This field, errorLayout and textWatcher belong to the name dialog currently shown;
	 * bindEditText sets them and clearState nulls them.
	 */
	private EditText editText;
	private FileActionListener listener;
	private Activity activity;
	private Resources resources;
    private TextInputLayout errorLayout;
    private TextWatcher textWatcher;


	FileDialogs(Activity activity, Resources resources, FileActionListener listener){
		this.activity = activity;
		this.resources = resources;
		this.listener = listener;
	}

	/**
	 * Every listener call checks for null, so dialogs still open after this report nothing.
	 */
	public void release() {
		listener = null;
		resources = null;
		activity = null;
	}

	/**
	 * The result is the file name, a folder warning line for folders, then the size line from
	 * FileInfo; for a plain file that is two lines, name then size.
	 */
	private String buildFileInfoMessage(boolean isFolder, File file){
		String message = "";
		if(isFolder){
			message += FileNameUtils.getFileName(file);
			message += '\n'+resources
					.getString(R.string.this_is_a_folder_and_may_content_files);
		}else{
			message += FileNameUtils.getFileName(file);
		}
		message += '\n' + FileInfo.buildSizeInfo(file, resources);

		return message;
	}

	/**
	 * Returns "" without any message when the trimmed input is empty, and also when cleaning
	 * leaves nothing, warning in that case only if warnOnEmpty is set. If cleaning changed the
	 * name, the user is told why but the cleaned name is still returned and used.
	 */
	private String readValidName(EditText editText, boolean warnOnEmpty) {
		String name = FileNameUtils.getTrimmedText(editText);
		if (!isNotEmpty(name)) {
			return "";
		}
		String cleaned = FileNameUtils.cleanFileName(name);
		if (!isNotEmpty(cleaned)) {
			if (warnOnEmpty) {
				showMessage(R.string.text_box_is_empty);
			}
			return "";
		}
		if (!name.equals(cleaned)) {
			showMessage(R.string.regex_explanation);
		}
		return cleaned;
	}

	/**
	 * Falls back to a fixed English text when resources is null, as after release.
	 */
	private String getInvalidCharsMessage() {
		String msg = resources != null
				? resources.getString(R.string.some_chars_not_allow) +
					" " + resources.getString(R.string.chars_not_allow)
				: "Not allow ( \"*'+/:<>?\\|)";
		return msg;
	}

	/**
	 * For example, a folder gets the delete label, a space, then the folder label.
	 */
	private String buildDeleteTitle(boolean isFolder) {
		String title = resources.getString(R.string.delete);
		if (isFolder) {
			title += " "+resources.getString(R.string.folder);
		} else {
			title += " "+resources.getString(R.string.file);
		}
		return title;
	}

	/**
	 * Inflated without a parent; the builder's setView attaches it to the dialog.
	 */
	private View inflateEditLayout() {
		return activity.getLayoutInflater()
				.inflate(R.layout.edit_text_alert_layout, null);
	}

	// Restores the last valid text and shows the invalid characters error.
	private void showNameError() {
        String msg = getInvalidCharsMessage();
        if (editText != null) {
            // setText fires the watcher again with the restored text, which can clear the error,
            // so the error is set only after it.
            if (pendingText != null) {
                editText.setText(pendingText);
                int n = pendingText.length();
                // Puts the caret after the restored text.
                editText.setSelection(n);
            }
            if (errorLayout != null) {
                errorLayout.setError(msg);
                errorLayout.setErrorEnabled(true);
            }
        }
    }

	/**
	 * Must be followed by clearState before another dialog binds, because clearState can only
	 * detach the watcher stored here.
	 */
	private void bindEditText(EditText editText, View view) {
		this.editText = editText;
		if (view != null) {
			this.errorLayout = (TextInputLayout) view
					.findViewById(R.id.text_input_layout_error_et_alert);
		}
		this.textWatcher = createNameWatcher();
		if (this.textWatcher != null && this.editText != null) {
			this.editText.addTextChangedListener(this.textWatcher);
		}
	}

	/**
	 * The watcher reads the editText field rather than its Editable argument, so it validates
	 * whatever field is bound now and stops once clearState has nulled it.
	 */
	private TextWatcher createNameWatcher() {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editText == null) {
					return;
				}
				Editable editable = editText.getText();
				if (editable == null) {
					return;
				}
				String text = editable.toString();
				validateOnChanged(text);
			}
		};
		return watcher;
	}

	/**
	 * Null and "" both count as empty.
	 */
	private boolean isNotEmpty(String value) {
		return value != null && value.length() > 0;
	}

	/**
	 * Calls onSaveTextAs only for a non-empty name, but onNewFileRequested in every case, then
	 * toggles the keyboard.
	 */
	private void saveNewText(EditText editText) {
		String name = readValidName(editText, false);
		if (isNotEmpty(name) && listener != null) {
			listener.onSaveTextAs(name);
		}
		if (listener != null) {
			listener.onNewFileRequested();
		}
		AppUtils.toggleKeyboardTwice(activity);
	}

	/**
	 * Unlike the rename and folder dialogs, this passes the name on even when it is "", so
	 * onSaveText must handle an empty name.
	 */
	private void submitName(EditText editText) {
		String name = readValidName(editText, true);
		if (listener != null) {
			listener.onSaveText(name);
		}
	}

	private void setHintRes(EditText editText, int resId) {
		if (editText != null) {
			editText.setHint(resId);
		}
	}

	/**
	 * With no file, only the hint is set and the field stays empty; otherwise the field gets the
	 * file's name passed through FileNameUtils.stripExtension and takes focus.
	 */
	private void fillCurrentName(File file, EditText editText) {
		if (file == null) {
			String hint = resources.getString(R.string.new_name);
			editText.setHint(hint);
			return;
		}
		String name = FileNameUtils.stripExtension(FileNameUtils.getFileName(file));
		if (editText != null) {
			editText.setText(name);
			editText.requestFocus();
		}
	}

	/**
	 * Returns true only when the listener supplies non-empty text; callers use that to choose the
	 * cancel button and whether to show the keyboard.
	 */
	private boolean prefillFromDefault(EditText editText) {
		if (editText == null) {
			return false;
		}
		String text = "";
		if (listener != null) {
			text = listener.getSavedText();
		}
		if (!isNotEmpty(text)) {
			return false;
		}
		editText.setText(text);
		EditTextHelper.focusEditText(editText);
		return true;
	}

	private void showMessage(int resId) {
		if (listener != null) {
			listener.onMessage(resId);
		}
	}

	// Keeps the text as valid when sanitizing does not change it, otherwise shows the error.
	private void validateOnChanged(String text) {
		AppUtils.logInfo(tag, "validateTextOnChanged " + text);
		if (text == null) {
			return;
		}
		// A null sanitized result leaves pendingText and the error display as they were.
		String cleaned = FileNameUtils.sanitizeFileName(text);
		if (cleaned == null) {
			return;
		}
		// Exact match only: when the sanitized string equals the input it becomes pendingText and
		// the error is cleared; any difference restores the previous pendingText instead.
		boolean isValid = text.equals(cleaned);
		if (isValid) {
			pendingText = cleaned;
			if (errorLayout != null) {
				errorLayout.setError(null);
				errorLayout.setErrorEnabled(false);
			}
		} else {
			showNameError();
		}

	}

	/**
	 * The negative button goes through dismissDialog, so the shared name-field state is cleared on
	 * cancel as well.
	 */
	private void addCancelButton(final AlertDialog.Builder builder) {
		if (builder != null) {
            int cancelText = R.string.cancel;
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(dialog);
				}
			});
		}
	}

	/**
	 * Same as addCancelButton, but toggles the keyboard before dismissing.
	 */
	private void addCancelAndHideKeyboard(final AlertDialog.Builder builder) {
		if (builder != null) {
            int cancelText = R.string.cancel;
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppUtils.toggleKeyboardTwice(activity);
					dismissDialog(dialog);
				}
			});
		}
	}

	/**
	 * Places Cancel in the positive button slot, so the info dialog gets one button that just
	 * dismisses it.
	 */
	private void addNegativeCancel(final AlertDialog.Builder builder) {
		if (builder != null) {
			int cancelText = R.string.cancel;
			builder.setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(dialog);
				}
			});
		}
	}

	private void showDialog(AlertDialog.Builder builder) {
		AlertDialog alert = builder.create();
		alert.show();
		DialogWindowUtils.setDialogFullWidth(alert);
	}

	/**
	 * The watcher is removed before the field is nulled; otherwise the old EditText would keep
	 * calling validateOnChanged with no way to detach it.
	 */
	private void clearState() {
		if (textWatcher != null && editText != null) {
			editText.removeTextChangedListener(textWatcher);
		}
		textWatcher = null;
		editText = null;
		errorLayout = null;
		pendingText = "";
	}

	private void dismissDialog(DialogInterface dialog) {
		// State is cleared first, so it is reset even if dismiss throws; such an exception is only
		// logged.
		clearState();
		try {
			dialog.dismiss();
		} catch (Exception ex) {
            AppUtils.logError(tag, "ko " + ex);
		}
	}

	/**
	 * A resource id of 0 means no icon or no title.
	 */
	private AlertDialog.Builder newBuilder(int iconRes, int titleRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (iconRes != 0) {
			builder.setIcon(iconRes);
		}
		if (titleRes != 0) {
			builder.setTitle(titleRes);
		}
		return builder;
	}

	private AlertDialog.Builder newBuilderWithMessage(int iconRes, int titleRes, String message) {
		AlertDialog.Builder builder = newBuilder(iconRes, titleRes);
		if (message != null) {
			builder.setMessage(message);
		}
		return builder;
	}

	/**
	 * Takes a ready string title instead of a resource id; null means no title.
	 */
	private AlertDialog.Builder newBuilderWithTitle(int iconRes, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (iconRes != 0) {
			builder.setIcon(iconRes);
		}
		if (title != null) {
			builder.setTitle(title);
		}
		return builder;
	}

	private AlertDialog.Builder newBuilderWithTitleMessage(int iconRes, String title, String message) {
		AlertDialog.Builder builder = newBuilderWithTitle(iconRes, title);
		if (message != null) {
			builder.setMessage(message);
		}
		return builder;
	}

	private AlertDialog.Builder newCancelBuilder(int iconRes, int titleRes) {
		AlertDialog.Builder builder = newBuilder(iconRes, titleRes);
		addCancelButton(builder);
		return builder;
	}

	private AlertDialog.Builder newCancelBuilderWithTitleMessage(int iconRes, String title, String message) {
		AlertDialog.Builder builder = newBuilderWithTitleMessage(iconRes, title, message);
		addCancelButton(builder);
		return builder;
	}

	private AlertDialog.Builder newDeleteAllBuilder(String message) {
		AlertDialog.Builder builder = newBuilderWithMessage(
				android.R.drawable.ic_menu_delete, R.string.delete_all, message);
		addCancelButton(builder);
		return builder;
	}

	private AlertDialog.Builder newHideKeyboardBuilder(int iconRes, int titleRes) {
		AlertDialog.Builder builder = newBuilder(iconRes, titleRes);
		addCancelAndHideKeyboard(builder);
		return builder;
	}

	private AlertDialog.Builder newHideKeyboardTitleBuilder(int iconRes, String title) {
		AlertDialog.Builder builder = newBuilderWithTitle(iconRes, title);
		addCancelAndHideKeyboard(builder);
		return builder;
	}

	private AlertDialog.Builder newHideKeyboardFullBuilder(int iconRes, String title, String message) {
		AlertDialog.Builder builder = newBuilderWithTitleMessage(iconRes, title, message);
		addCancelAndHideKeyboard(builder);
		return builder;
	}

    private EditText findEditText(View view) {
        // Every name dialog reaches bindEditText through here, which attaches the validation
        // watcher and error layout.
        EditText et = (EditText) view.findViewById(R.id.et_alert);
        bindEditText(et, view);
        return et;
    }


	/**
	 * The file name, its size and, for folders, a warning line are shown before the user confirms.
	 */
	void showDeleteItemDialog(boolean isDirectory, File file, final int position){
		String title =  buildDeleteTitle(isDirectory);
		String msg = buildFileInfoMessage(isDirectory, file);
		AlertDialog.Builder builder = newCancelBuilderWithTitleMessage(
				android.R.drawable.ic_menu_delete, title, msg);
		// The button only reports the position; AlertDialog dismisses on its own after a button
		// click, and this dialog binds no field, so clearState is not needed.
		builder.setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(listener!=null)
							listener.onDeleteFileAt(position);
					}
				});
		showDialog(builder);
	}

	void showDeleteFileDialog(boolean isFolder, File file) {
		String title = buildDeleteTitle(isFolder);
		String msg = buildFileInfoMessage(isFolder, file);
		AlertDialog.Builder builder = newCancelBuilderWithTitleMessage(
				android.R.drawable.ic_menu_delete, title, msg);
		builder.setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(listener!=null)
							listener.onDeleteFile();
					}
				});
		showDialog(builder);
	}

	/**
	 * The message is just the folder path; the list and position go to onDeleteAll unchanged.
	 */
	void showDeleteAllDialog(String folderPath,
							 final List<File> arrayFile, final int position) {
        String msg = folderPath;
		AlertDialog.Builder builder = newDeleteAllBuilder(msg);
		builder.setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(listener!=null)
                            listener.onDeleteAll(arrayFile, position);
					}
				});
		showDialog(builder);
	}

	void showNewFileDialog() {
		View view = inflateEditLayout();
        final EditText editText = findEditText(view);
		setHintRes(editText, R.string.name);
		boolean hasText = prefillFromDefault(editText);

		AlertDialog.Builder builder;
		// With prefilled text, Cancel also toggles the keyboard; otherwise it only dismisses.
		if (hasText) {
			builder = newHideKeyboardBuilder(
					R.drawable.ic_file_document_outline_grey600_36dp, R.string.file_name);
		} else {
			builder = newCancelBuilder(
					R.drawable.ic_file_document_outline_grey600_36dp, R.string.file_name);
		}


		if(builder != null) {
			builder.setView(view);


            builder.setPositiveButton(
					R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// OK sends the name through onSaveText; Save text instead goes through
							// saveNewText, which calls onSaveTextAs and onNewFileRequested.
							submitName(editText);
							dismissDialog(dialog);
						}
					});

			builder.setNeutralButton(
					R.string.save_text,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							saveNewText(editText);
							dismissDialog(dialog);
						}
					});

			showDialog(builder);
		}

		// The keyboard is shown only when the field was prefilled.
		if(hasText) {
			AppUtils.focusAndShowKeyboard(activity, view);
		}
	}

	void showEditSaveDialog() {
		View view = inflateEditLayout();
		final EditText editText = findEditText(view);
		setHintRes(editText, R.string.name);
		boolean hasText = prefillFromDefault(editText);

		AlertDialog.Builder builder;
		if (hasText) {
			builder = newHideKeyboardBuilder(
					R.drawable.ic_file_document_outline_grey600_36dp, R.string.file_name);
		} else {
			builder = newCancelBuilder(
					R.drawable.ic_file_document_outline_grey600_36dp, R.string.file_name);
		}

		if(builder != null) {
			builder.setView(view);

			builder.setPositiveButton(
					R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							submitName(editText);
							dismissDialog(dialog);
						}
					});

			builder.setNeutralButton(
					R.string.save_text_edited,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The listener gets onSaveText before onEditedTextSaved, and both run
							// before the dialog closes.
							submitName(editText);
							if(listener!=null)
								listener.onEditedTextSaved();
							dismissDialog(dialog);
						}
					});

			showDialog(builder);
		}

		if(hasText) {
			AppUtils.focusAndShowKeyboard(activity, view);
		}
	}

	/**
	 * Same setup as showNewFileDialog but with only OK and Cancel.
	 */
	void showCreateFileDialog() {
		View view = inflateEditLayout();
		final EditText editText = findEditText(view);
		setHintRes(editText, R.string.name);
		boolean hasText = prefillFromDefault(editText);

		AlertDialog.Builder builder;
		if (hasText) {
            builder = newHideKeyboardBuilder(
					R.drawable.ic_file_document_outline_grey600_36dp, R.string.file_name);
		} else {
            builder = newCancelBuilder(
					R.drawable.ic_file_document_outline_grey600_36dp, R.string.file_name);
		}

		if(builder != null) {
			builder.setView(view);
			builder.setPositiveButton(
					R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							submitName(editText);
							dismissDialog(dialog);
						}
					});

			showDialog(builder);
		}

		if(hasText) {
			AppUtils.focusAndShowKeyboard(activity, view);
		}
	}

	void showInfoDialog(File file, String fileInfoAdd) {
		String fileInfo = "";
        // Extra text comes first, followed by a blank line; for example "x" gives "x", two
        // newlines, then the file info. So the empty-info message appears only when the extra text
        // and the file info are both empty.
        if (isNotEmpty(fileInfoAdd)) {
			fileInfo += fileInfoAdd + "\n\n";
		}
		fileInfo += FileInfo.buildFileInfo(file, resources);
        if (isNotEmpty(fileInfo)) {
            String msg = fileInfo;
            AlertDialog.Builder builder = newBuilderWithMessage(
                    android.R.drawable.ic_menu_info_details, R.string.info, msg);
            addNegativeCancel(builder);
            showDialog(builder);
        } else {
            showMessage(R.string.file_info_is_empty);
        }
	}

	/**
	 * Starts empty with no prefill, and always shows the keyboard.
	 */
	void showCreateFolderDialog(final File path) {
		View view = inflateEditLayout();
		final EditText editText = findEditText(view);
		setHintRes(editText, R.string.name);

        String title = resources.getString(R.string.create)
                + " " + resources.getString(R.string.folder);
        AlertDialog.Builder builder = newHideKeyboardTitleBuilder(
				R.drawable.ic_folder_open_black_36dp, title);

		builder.setView(view);
		builder.setPositiveButton(
				R.string.create,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        // An empty or fully invalid name skips onCreateFolder, but the dialog is
                        // still dismissed.
                        String folderName = readValidName(editText, true);
                        if (isNotEmpty(folderName)) {
                            if (listener != null) {
                                listener.onCreateFolder(path, folderName);
                            }
						}
						dismissDialog(dialog);
					}
				});

		showDialog(builder);

		AppUtils.focusAndShowKeyboard(activity, view);
	}

	void showRenameFileDialog(File file) {
		View view = inflateEditLayout();
        final EditText editText = findEditText(view);
        // The field gets the stripExtension form of the name while the message shows the full
        // current name.
        fillCurrentName(file, editText);

        String title = resources.getString(R.string.rename)
                + " " + resources.getString(R.string.file);
        String msg = FileNameUtils.getFileName(file);
        AlertDialog.Builder builder = newHideKeyboardFullBuilder(
				android.R.drawable.ic_menu_edit, title, msg);

		builder.setView(view);
		builder.setPositiveButton(
				R.string.rename,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        String fileName = readValidName(editText, true);
                        if (isNotEmpty(fileName)) {
                            if (listener != null) {
                                listener.onRenameFile(fileName);
                            }
						}
						dismissDialog(dialog);
					}
				});

		showDialog(builder);

		AppUtils.focusAndShowKeyboard(activity, view);
	}

	/**
	 * Same as showRenameFileDialog except the new name goes to onRenameItem.
	 */
	void showRenameFileNameDialog(final File file) {
		View view = inflateEditLayout();
        final EditText editText = findEditText(view);
        fillCurrentName(file, editText);

        String title = resources.getString(R.string.rename)
                + " " + resources.getString(R.string.file);
        String msg = FileNameUtils.getFileName(file);
        AlertDialog.Builder builder = newHideKeyboardFullBuilder(
				android.R.drawable.ic_menu_edit, title, msg);

		builder.setView(view);
		builder.setPositiveButton(
				R.string.rename,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        String newName = readValidName(editText, true);
                        if (isNotEmpty(newName)) {
                            if (listener != null) {
                                listener.onRenameItem(newName);
                            }
						}
						dismissDialog(dialog);
					}
				});

		showDialog(builder);

		AppUtils.focusAndShowKeyboard(activity, view);
	}

	/**
	 * Unlike the file rename dialogs, the field gets file.getName() unchanged; a null file leaves
	 * the field empty with a hint and the message "".
	 */
	void showRenameFolderDialog(final File file) {
		View view = inflateEditLayout();
		final EditText editText = findEditText(view);

		final String fileName;
		if(file!=null) {
			fileName = file.getName();
			if (editText != null) {
				editText.setText(fileName);
			}
		}else{
			fileName = "";
			if (editText != null) {
                String hint = resources.getString(R.string.new_name);
                editText.setHint(hint);
            }
		}

		final String title = resources.getString(R.string.rename)+" "
				+ resources.getString(R.string.folder);
        String msg = fileName;
        AlertDialog.Builder builder = newHideKeyboardFullBuilder(
				android.R.drawable.ic_menu_edit, title, msg);

		builder.setView(view);
		builder.setPositiveButton(
				R.string.rename,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        String newName = readValidName(editText, true);
                        if (isNotEmpty(newName)) {
                            if (listener != null) {
                                listener.onRenameFolder(newName);
                            }
						}
						dismissDialog(dialog);
					}
				});

		showDialog(builder);

		AppUtils.focusAndShowKeyboard(activity, view);
	}

	/**
	 * Same as showRenameFolderDialog except for the button label and the onRenameFolderTo
	 * callback.
	 */
	void showRenameFolderLabeledDialog(final File file) {
		View view = inflateEditLayout();
		final EditText editText = findEditText(view);

		final String fileName;
		if (file!=null) {
			fileName = file.getName();
			if (editText != null) {
				editText.setText(fileName);
			}
		}else{
			fileName = "";
			if (editText != null) {
                String hint = resources.getString(R.string.new_name);
                editText.setHint(hint);
            }
		}

		final String title = resources.getString(R.string.rename)+" "
				+ resources.getString(R.string.folder);
        String msg = fileName;
        AlertDialog.Builder builder = newHideKeyboardFullBuilder(
				android.R.drawable.ic_menu_edit, title, msg);

		builder.setView(view);
		builder.setPositiveButton(
				R.string.rename_folder,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        String newName = readValidName(editText, true);
                        if (isNotEmpty(newName)) {
                            if (listener != null) {
                                listener.onRenameFolderTo(newName);
                            }
						}
						dismissDialog(dialog);
					}
				});

		showDialog(builder);

		AppUtils.focusAndShowKeyboard(activity, view);
	}

	void showSaveTextAsDialog() {
		View view = inflateEditLayout();
		final EditText editText = findEditText(view);
		setHintRes(editText, R.string.name);
		// The prefill result is ignored: Cancel always toggles the keyboard and the keyboard is
		// always shown.
		prefillFromDefault(editText);

        AlertDialog.Builder builder = newHideKeyboardBuilder(
				android.R.drawable.ic_menu_save, R.string.save_text_as_);

		builder.setView(view);
		builder.setPositiveButton(
				R.string.save,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        // Saving goes through saveNewText, so onNewFileRequested still follows
                        // even when the name is empty and onSaveTextAs is skipped.
                        saveNewText(editText);
						dismissDialog(dialog);
					}
				});

		showDialog(builder);

		AppUtils.focusAndShowKeyboard(activity, view);
	}
}
