/*
 * Wires an activity's editing screen: it looks up the editor's container, scroll view, EditText
 * and ten action buttons, and handles their taps. A short tap acts right away, either through the
 * TextClipboardPresenter, the UndoController or the host's EditorCallback. A long tap opens a help
 * dialog whose main button hides that action. The presenter and the undo controller report back
 * through the listener interfaces implemented here, to show or hide buttons, show messages and ask
 * before deleting text. Settings from PrefsStore set margins, padding, the history watcher and the
 * undo limit. The constructor's order of steps matters, and release() drops every collaborator so
 * later calls do nothing.
 */
package app.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

import app.text.undo.UndoController;

import app.ui.MessageTexts;

import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.PrefsStore;

/**
 * One instance is the click and long-click listener for every bound button and tells them apart by
 * view id, so a button added to the layout also needs a branch in both onClick and onLongClick.
 */
public class EditorController implements View.OnClickListener, View.OnLongClickListener, TextClipboardPresenter.Listener, EditTextHelper.CursorCallback, UndoController.UndoCallback {

	/**
	 * Implemented by the host so it can handle the requests this controller passes on instead of
	 * acting on itself, such as delete-word, insert, new line, cursor-left, copy and dialog OK
	 * presses.
	 */
	public interface EditorCallback {
		void onInsertRequested();

		void onDeleteWordRequested();

		void onKeyboardReturnRequested();

		void onCursorLeftRequested();

		void onCloseRequested();

		void onCopyRequested();

		void onItemClicked(int text);

		void onPathChosen(String posLinea);

		void onFontChanged(int textSize);

		void onOkRequested();
	}

	private Activity activity;
	private Resources resources;
	private PrefsStore settings;
	private MessageTexts textProvider;
	private EditorCallback callback;

	/**
	 * Built in the constructor from an EditTextHelper; most public editing methods delegate to it
	 * and turn into no-ops once release() sets it to null.
	 */
	private TextClipboardPresenter textEditor;
	/**
	 * Built on the same EditText after the presenter exists; it holds the undo/redo history that
	 * the undo, redo and clear-history actions use.
	 */
	private UndoController historyManager;

	/**
	 * Kept in dp as read from settings, so reloadPreferences can compare it with the stored value
	 * before converting it to pixels.
	 */
	private int rightMargin = 0;
	/**
	 * Holds 16 dp until the constructor replaces it with the pixel value; it is then used for the
	 * left, top and bottom padding of the EditText.
	 */
	private int smallPadding = 16;
	/**
	 * Kept in dp like rightMargin; 16 is the value treated as "no custom right padding" by
	 * loadEditPadding.
	 */
	private int editPadding = 16;
	/**
	 * Right padding in pixels for each action button, computed once in the constructor and applied
	 * in bindViews.
	 */
	private int buttonPadding = 8;

	private FrameLayout containerLayout;
	private ScrollView scrollView;
	private EditText editText;
	private Button deleteAllButton, copyButton, pasteButton, undoButton,
			redoButton, cursorToEndButton, deleteWordButton,
			insertButton, keyboardReturnButton, cursorToLeftButton;

	/**
	 * Mirrors whether the undo watcher is enabled; it picks which neutral button the undo and redo
	 * help dialogs get and whether showInfoIfHidden opens a dialog.
	 */
	private boolean panelVisible = true;
	/**
	 * Holds the value last passed to the undo controller as its undo limit, so reloadPreferences
	 * can skip resetting an unchanged limit.
	 */
	private int textSize = 25;

	/**
	 * Any argument may be null; each later use is guarded, and with a null activity no views are
	 * bound, so the methods that touch views do nothing.
	 */
	public EditorController(final Activity activity,
			final MessageTexts textProvider,
			final PrefsStore settings,
			final EditorCallback callback) {

		this.activity = activity;
		this.textProvider = textProvider;
		this.settings = settings;
		this.callback = callback;
		// resources stays null when there is no activity; it is passed on to AppUtils.dpToPx as
		// is.
		if(activity!=null) {
			resources = activity.getResources();
		}

		smallPadding = AppUtils.dpToPx(resources, smallPadding);
		// Without settings 8 dp is used; a stored 0 leaves buttonPadding at a raw 8 pixels instead
		// of converting it, while for example 12 becomes dpToPx(12).
		final int padRight = settings != null ? settings.getPaddingRightBtnsEt() : 8;
		if (padRight != 0) {
			buttonPadding = AppUtils.dpToPx(resources, padRight);
		} else {
			buttonPadding = 8;
		}

		// Views must be bound first, because the EditTextHelper and the UndoController both take
		// the editText field found here.
		bindViews();
		EditTextHelper helper = new EditTextHelper(activity, settings, editText, this);
		textEditor = new TextClipboardPresenter(activity, settings, textProvider, helper, this);
		textEditor.applyTextStyle();
		loadMargin();
		loadEditPadding();
		// Created after the presenter and the layout steps, and before loadSettings, because
		// setPanelVisible and setTextSize only reach the undo controller once this field is set.
		historyManager = new UndoController(editText, this);
		loadSettings();
	}

	/**
	 * Applies the stored history preference to the watcher and the stored maximum number of
	 * histories as the undo limit; with no settings the defaults stay in place.
	 */
	private void loadSettings() {
		if (settings != null) {
			final boolean visible = settings.isRememberHistory();
			setPanelVisible(visible);
			final int limit = settings.getMaxNumberHistories();
			setTextSize(limit);
		}
	}

	/**
	 * Re-reads settings and applies only the values that differ from the cached fields, so an
	 * unchanged preference causes no layout or history reset.
	 */
	public void reloadPreferences() {
		// The presenter gets fresh Resources from the text provider before the early return, so
		// this step runs even when there is no settings store.
		Resources safeResources = textProvider != null ? textProvider.getResources() : null;
		if (safeResources != null) {
			if(textEditor != null) {
				textEditor.updateResources(safeResources);
			}
		}

		if (settings == null) {
			return;
		}
		final boolean visible = settings.isRememberHistory();
		final int limit = settings.getMaxNumberHistories();
		// Toggling the watcher or changing the limit only on a real change keeps the existing undo
		// history from being reset needlessly.
		if (panelVisible != visible) {
			setPanelVisible(visible);
		}
		if (textSize != limit) {
			setTextSize(limit);
		}

		// Unlike loadMargin, a new value of 0 is applied here too, so turning the margin setting
		// off takes effect.
		int marginDp = settings.getMarginRightScrollView();
		if (rightMargin != marginDp) {
			rightMargin = marginDp;
			setScrollMargin(AppUtils.dpToPx(resources, marginDp));
		}
		// Example: a stored 24 against a cached 16 updates editPadding to 24 and sets the right
		// padding to dpToPx(24), leaving the other sides at smallPadding.
		int padDp = settings.getPaddingRightEt();
		if (editPadding != padDp) {
			editPadding = padDp;
			applyEditPadding(AppUtils.dpToPx(resources, padDp));
		}
	}

	/**
	 * Public so the host can turn the undo watcher on or off; the flag is stored even before
	 * historyManager exists, which is what lets loadSettings run safely during construction.
	 */
	public void setPanelVisible(boolean show){
		panelVisible = show;
		if(historyManager != null) {
			historyManager.setWatcherEnabled(show);
		}
	}

	/**
	 * Takes the stored maximum number of histories and passes it to the undo controller as its
	 * undo limit.
	 */
	private void setTextSize(final int textSize) {
		this.textSize = textSize;
		if(historyManager != null) {
			historyManager.setUndoLimit(textSize);
		}
	}

	private boolean isPanelVisible() {
		return panelVisible;
	}

	/**
	 * Hides the keyboard for any non-null view, then opens the help dialog for the pressed button;
	 * returning true consumes the press, so no click follows it.
	 */
	@Override
	public boolean onLongClick(final View v) {

		if (v != null) {
			// The keyboard is dismissed before any dialog opens, so it does not stay over the
			// dialog.
			AppUtils.hideKeyboard(activity);

			final int id = v.getId();
			if (id == R.id.btn_delete_all_text) {

				handleDeleteAllLongClick();
				return true;

			} else if (id == R.id.btn_copy_text) {

				handleCopyLongClick();
				return true;

			} else if (id == R.id.btn_paste_text) {

				handlePasteLongClick();
				return true;

			} else if (id == R.id.btn_undo) {

				handleUndoLongClick();
				return true;

			} else if (id == R.id.btn_redo) {

				handleRedoLongClick();
				return true;

			} else if (id == R.id.btn_cursor_to_end) {

				handleCursorToEndLongClick();
				return true;

			} else if (id == R.id.btn_delete_word_with_cursor) {

				handleDeleteWordLongClick();
				return true;

			} else if (id == R.id.btn_insert_in_et) {

				handleInsertLongClick();
				return true;

			} else if (id == R.id.btn_et_keyboard_return) {

				handleNewLineLongClick();
				return true;

			} else if (id == R.id.btn_et_cursor_to_left) {

				handleCursorToLeftLongClick();
				return true;
			}
		}

		// Unknown ids and a null view are not consumed, so the platform's default long-press
		// handling still runs.
		return false;
	}

	/**
	 * Short-tap dispatch: deleting all, pasting and cursor-to-end go to the presenter, undo and
	 * redo go to the history manager, and copy, delete-word, insert, new line and cursor-left go
	 * to the host callback.
	 */
	@Override
	public void onClick(final View v) {

		if (v != null) {

			// Runs before the id check, so even a view with an unknown id closes the keyboard.
			AppUtils.hideKeyboard(activity);

			final int id = v.getId();

			if (id == R.id.btn_delete_all_text) {

				clearAllText();

			} else if (id == R.id.btn_copy_text) {

				notifyCopy();

			} else if (id == R.id.btn_paste_text) {

				pasteText();

			} else if (id == R.id.btn_undo) {

				if (historyManager != null) {
					historyManager.undo();
				}

			} else if (id == R.id.btn_redo) {

				if (historyManager != null) {
					historyManager.redo();
				}

			} else if (id == R.id.btn_cursor_to_end) {

				if (textEditor != null) {
					textEditor.moveCursorToEnd();
				}

			} else if (id == R.id.btn_delete_word_with_cursor) {

				if (callback != null) {
					callback.onDeleteWordRequested();
				}

			} else if (id == R.id.btn_insert_in_et) {

				if (callback != null) {
					callback.onInsertRequested();
				}

			} else if (id == R.id.btn_et_keyboard_return) {

				if (callback != null) {
					callback.onKeyboardReturnRequested();
				}

			} else if (id == R.id.btn_et_cursor_to_left) {

				if (callback != null) {
					callback.onCursorLeftRequested();
				}
			}

		}
	}

	/**
	 * A failing dismiss is logged and swallowed so a button handler never throws out of the
	 * dialog.
	 */
	private void dismissDialog(DialogInterface dialog) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passing 0 for either argument picks the platform info icon or the generic info title;
	 * onUndoBlocked uses both defaults.
	 */
	private AlertDialog.Builder buildInfoDialog(int iconRes, int titleRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(iconRes == 0 ? android.R.drawable.ic_menu_info_details : iconRes);
		builder.setTitle(titleRes == 0 ? R.string.info : titleRes);
		return builder;
	}

	/**
	 * The full-width step runs after show(), so it adjusts the window of the dialog that is
	 * already showing.
	 */
	private void showDialog(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		dialog.show();
		DialogWindowUtils.setDialogFullWidth(dialog);
	}

	private void notifyCopy() {
		if (callback != null) {
			callback.onCopyRequested();
		}
	}

	/**
	 * Only the right padding is set and the other three sides are zeroed, so any padding from the
	 * layout is replaced.
	 */
	private void applyButtonPadding(Button button) {
		if (button != null) {
			button.setPadding(0, 0, buttonPadding, 0);
		}
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button gives up its space in the row.
	 */
	private void setButtonVisible(Button button, boolean visible) {
		if (button != null) {
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void handleDeleteAllLongClick() {
		showRecoverDialog();
	}

	private void handleCopyLongClick() {
		showCopyDialog();
	}

	private void handlePasteLongClick() {
		showPasteDialog();
	}

	private void handleCursorToEndLongClick() {
		showCursorToEndDialog();
	}

	private void handleUndoLongClick() {
		showUndoDialog();
	}

	private void handleRedoLongClick() {
		showRedoDialog();
	}

	private void handleDeleteWordLongClick() {
		showDeleteWordDialog();
	}

	private void handleInsertLongClick() {
		showInsertDialog();
	}

	private void handleNewLineLongClick() {
		showNewLineDialog();
	}

	private void handleCursorToLeftLongClick() {
		showCursorToLeftDialog();
	}

	/**
	 * Goes through the presenter's request rather than deleting directly; confirmOverwrite below
	 * is the listener hook that performs the actual deletion.
	 */
	private void clearAllText(){
		if (textEditor != null) {
			textEditor.requestDeleteAll();
		}
	}

	/**
	 * Cancel only dismisses, and dismissDialog absorbs any failure.
	 */
	private void addCancelButton(AlertDialog.Builder builder) {
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dismissDialog(dialog);
			}
		});
	}

	/**
	 * With no text provider the button label is an empty string; pressing it only notifies the
	 * host and leaves closing to the dialog's default behaviour.
	 */
	private void addOkButton(AlertDialog.Builder builder) {
		builder.setNeutralButton(textProvider != null ? textProvider.getResources().getString(R.string.ok) : "", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (callback != null) {
					callback.onOkRequested();
				}
			}
		});
	}

	/**
	 * When history is on, the neutral slot offers to clear the history; when it is off, it becomes
	 * an OK that notifies the host, so each undo/redo help dialog has exactly one neutral button.
	 */
	private void setHistoryMessage(AlertDialog.Builder builder) {
		final boolean visible = isPanelVisible();
		String message = textProvider != null ? textProvider.rememberHistoryStatus(visible) + "\n\n" + textProvider.hideButtonHelp() : "";
		builder.setMessage(message);
		if (visible) {
			addClearHistoryButton(builder);
		} else {
			addOkButton(builder);
		}
	}

	/**
	 * Long-pressing delete-all offers three choices: hide the button, bring back the last text
	 * through the presenter, or cancel.
	 */
	private void showRecoverDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_close_grey600_24dp);
		if (textProvider != null) {
			builder.setTitle(textProvider.deleteAllTextLabel());
		}
		if (textProvider != null) {
			builder.setMessage(textProvider.deleteAllHelp());
		}

		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hideDeleteAllButton();
				}
			}
		});

		builder.setNeutralButton(R.string.recover_last_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.recoverLastText();
				}
			}
		});

		addCancelButton(builder);

		showDialog(builder);
	}



	/**
	 * Unlike the other help dialogs, this one and the paste dialog read the text provider without
	 * a null check when building the message.
	 */
	private void showCopyDialog() {

		AlertDialog.Builder builder = buildInfoDialog(R.drawable.ic_content_copy_grey600_24dp, R.string.copy_text);
		builder.setMessage(textProvider.copyTextHelp());

		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hideCopyButton();
				}
			}
		});

		addCancelButton(builder);

		showDialog(builder);
	}

	private void showPasteDialog() {

		AlertDialog.Builder builder = buildInfoDialog(R.drawable.ic_content_paste_grey600_24dp, R.string.paste_text);
		builder.setMessage(textProvider.hideButtonHelp());

		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hidePasteButton();
				}
			}
		});

		addCancelButton(builder);

		showDialog(builder);
	}

	private void showCursorToEndDialog() {

		AlertDialog.Builder builder = buildInfoDialog(R.drawable.ic_arrow_down_grey_rotate, R.string.cursor_to_end);
		String message = textProvider != null ? textProvider.cursorEndHelp() + "\n\n" + textProvider.hideButtonHelp() + "\n" : "";
		builder.setMessage(message);

		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hideCursorToEndButton();
				}
			}
		});

		addCancelButton(builder);

		showDialog(builder);
	}

	/**
	 * The hide button is added before setHistoryMessage, which then fills the neutral slot and the
	 * message, and cancel comes last; the redo dialog follows the same order.
	 */
	private void showUndoDialog() {

		AlertDialog.Builder builder = buildInfoDialog(R.drawable.ic_undo_grey600_24dp, R.string.undo_text);

		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hideUndoButton();
				}
			}
		});

		setHistoryMessage(builder);
		addCancelButton(builder);
		showDialog(builder);
	}

	private void showRedoDialog() {

		AlertDialog.Builder builder = buildInfoDialog(R.drawable.ic_redo_grey600_24dp, R.string.redo_text);

		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hideRedoButton();
				}
			}
		});

		setHistoryMessage(builder);
		addCancelButton(builder);
		showDialog(builder);
	}

	/**
	 * Delete-word help joins its own text and the generic hide-button help with a blank line
	 * between them; with no provider the message is empty.
	 */
	private void showDeleteWordDialog() {

		AlertDialog.Builder builder = buildInfoDialog(R.drawable.ic_close_box_grey600_24dp, R.string.delete_word_with_cursor);
		String message = textProvider != null ? textProvider.deleteWordHelp() + "\n\n" + textProvider.hideButtonHelp() + "\n" : "";
		builder.setMessage(message);

		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hideDeleteWordButton();
				}
			}
		});

		addCancelButton(builder);

		showDialog(builder);
	}

	/**
	 * The insert, cursor-left and new-line dialogs are built directly without an icon, but still
	 * pass through showDialog for full width.
	 */
	private void showInsertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.insert);
		String message = textProvider != null ? textProvider.insertDescriptionText() + "\n\n" + textProvider.hideButtonHelp() + "\n" : "";
		builder.setMessage(message);
		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hideInsertButton();
				}
			}
		});

		addCancelButton(builder);
		showDialog(builder);
	}

	private void showCursorToLeftDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.cursor_to_left);
		String message = textProvider != null ? textProvider.cursorLeftHelp() + "\n\n" + textProvider.hideButtonHelp() + "\n" : "";
		builder.setMessage(message);
		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hideCursorToLeftButton();
				}
			}
		});

		addCancelButton(builder);
		showDialog(builder);
	}

	private void showNewLineDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.start_new_line);
		// The new-line message has no specific text, only the generic hide-button help after two
		// line breaks.
		String message = textProvider != null ? "\n\n" + textProvider.hideButtonHelp() + "\n" : "";
		builder.setMessage(message);
		builder.setPositiveButton(R.string.hide_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.hideKeyboardReturnButton();
				}
			}
		});

		addCancelButton(builder);
		showDialog(builder);
	}

	// Explains the history setting when undo/redo shows up while history is off
	private void showInfoIfHidden(final boolean isVisible) {
		// Example: setRedoAvailable(true) after resetForNewText has turned history off shows the
		// redo button and opens the history-off dialog; a false argument never opens it.
		if (isVisible && !panelVisible) {
			onUndoBlocked();
		}
	}

	private void pasteText(){
		if (textEditor != null) {
			textEditor.pasteText();
		}
	}

	/**
	 * Part of the cursor callback: turns the given number into the history-limit text and shows it
	 * as a toast, posted to the UI thread.
	 */
	@Override
	public void onPositionChanged(final int pos){
		String message = textProvider != null ? textProvider.historyLimitMessage(pos) : "";
		AppUtils.showToastOnUiThread(activity, message);
	}

	/**
	 * This override and the three after it do nothing but relay their argument to the host
	 * callback, and are dropped once release() clears the callback.
	 */
	@Override
	public void onCursorMoved(final int pos) {
		if (callback != null) {
			callback.onItemClicked(pos);
		}
	}

	@Override
	public void onContentChanged() {
		if (callback != null) {
			callback.onCloseRequested();
		}
	}

	@Override
	public void showError(final String message) {
		if (callback != null) {
			callback.onPathChosen(message);
		}
	}

	@Override
	public void showMessage(final int message) {
		if (callback != null) {
			callback.onFontChanged(message);
		}
	}

	/**
	 * The flag overrides below pass their value to setButtonVisible for the single button named in
	 * each body; null buttons are ignored.
	 */
	@Override
	public void setCopyEnabled(final boolean enabled) {
		setButtonVisible(copyButton, enabled);
	}

	@Override
	public void setCutEnabled(final boolean enabled) {
		setButtonVisible(pasteButton, enabled);
	}

	@Override
	public void setPasteEnabled(final boolean enabled) {
		setButtonVisible(insertButton, enabled);
	}

	@Override
	public void setUndoEnabled(final boolean enabled) {
		setButtonVisible(redoButton, enabled);
	}

	@Override
	public void setRedoEnabled(final boolean enabled) {
		setButtonVisible(keyboardReturnButton, enabled);
	}

	@Override
	public void setSelectAllEnabled(final boolean enabled) {
		setButtonVisible(undoButton, enabled);
	}

	@Override
	public void setItalicEnabled(final boolean enabled) {
		setButtonVisible(cursorToEndButton, enabled);
	}

	@Override
	public void setSelectEnabled(final boolean enabled) {
		setButtonVisible(deleteAllButton, enabled);
	}

	@Override
	public void setBoldEnabled(final boolean enabled) {
		setButtonVisible(deleteWordButton, enabled);
	}

	@Override
	public void setSearchEnabled(final boolean enabled) {
		setButtonVisible(cursorToLeftButton, enabled);
	}

	/**
	 * Public entry points that the undo side uses to show or hide a button, and that also check
	 * whether the history-off explanation is due.
	 */
	public void setRedoAvailable(final boolean enabled){
		setButtonVisible(redoButton, enabled);
		showInfoIfHidden(enabled);
	}

	public void setUndoAvailable(final boolean enabled){
		setButtonVisible(undoButton, enabled);
		showInfoIfHidden(enabled);
	}

	/**
	 * Explains that history is off; OK notifies the host and then dismisses, while cancel only
	 * dismisses.
	 */
	@Override
	public void onUndoBlocked() {
		AlertDialog.Builder builder = buildInfoDialog(0, 0);
		String message = textProvider != null ? textProvider.rememberHistoryStatus(false) : "";
		String okButton = textProvider != null ? textProvider.getResources().getString(R.string.ok) : "";
		builder.setMessage(message);
		builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onOkRequested();
				}
				dismissDialog(dialog);
			}
		});
		addCancelButton(builder);
		showDialog(builder);
	}

	/**
	 * Listener hook that confirms a delete-all; only the Delete button removes the text through
	 * the presenter.
	 */
	@Override
	public void confirmOverwrite() {
		AlertDialog.Builder builder = buildInfoDialog(R.drawable.ic_close_grey600_24dp, R.string.delete_all_text);
		builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if (textEditor != null) {
					textEditor.deleteAllText();
				}
			}
		});
		addCancelButton(builder);
		// Shown with create().show() instead of showDialog, so this dialog keeps the default
		// width.
		builder.create().show();
	}

	public void setAutoSaveEnabled(final boolean enabled) {
		if(textEditor != null) {
			textEditor.setAutoSaveEnabled(enabled);
		}
	}

	public void setVariables(final int maxLines) {
		if(textEditor != null) {
			textEditor.setLineLimit(maxLines);
		}
	}

	/**
	 * The scroll view's parent must give it FrameLayout params or the cast fails; left, top and
	 * bottom margins are forced to 0 and setLayoutParams is needed for the change to be laid out.
	 */
	private void setScrollMargin(final int marginPx) {
		if (scrollView != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
			params.setMargins(0, 0, marginPx, 0);//left, top, right, bottom
			scrollView.setLayoutParams(params);
		}
	}

	/**
	 * Clears the undo controller's history and then closes the dialog itself.
	 */
	private void addClearHistoryButton(AlertDialog.Builder builder) {
		builder.setNeutralButton(R.string.clear_history, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {

				if (historyManager != null) {
					historyManager.clearHistory();
				}

				dismissDialog(dialog);
			}
		});
	}

	/**
	 * Prepares the editor for new content: no scroll margin, equal padding on all sides, a
	 * presenter reset, and the history watcher turned off until refreshFromSettings or the host
	 * turns it on again.
	 */
	public void resetForNewText(final boolean readOnly) {
		setScrollMargin(0);
		resetEditPadding();
		if(textEditor != null) {
			textEditor.resetForNewText(readOnly);
		}
		setPanelVisible(false);
	}

	/**
	 * Reapplies the stored margin, padding, presenter settings and history preference, undoing
	 * what resetForNewText switched off.
	 */
	public void refreshFromSettings() {
		loadMargin();
		loadEditPadding();
		if (textEditor != null) {
			textEditor.refreshFromSettings();
		}
		if (settings != null) {
			setPanelVisible(settings.isRememberHistory());
		}
	}

	public void trimHistory() {
		if(textEditor != null){
			textEditor.trimHistory();
		}
	}

	/**
	 * Resets the cached margin to 0 first, so with no settings the field reads 0 even if an
	 * earlier value was applied.
	 */
	private void loadMargin() {

		rightMargin = 0;

		if (settings != null) {
			rightMargin = settings.getMarginRightScrollView();
		}

		// A zero margin is skipped rather than applied, so the layout's own margin is left
		// untouched; the conversion uses the text provider's Resources, not the cached field.
		if (rightMargin != 0) {
			setScrollMargin(AppUtils.dpToPx(textProvider.getResources(), rightMargin));
		}
	}

	/**
	 * Same pattern as loadMargin with 16 dp as the default: the cached value is reset, then read
	 * from settings.
	 */
	private void loadEditPadding() {

		editPadding = 16;

		if (settings != null) {
			editPadding = settings.getPaddingRightEt();
		}

		// Padding is touched only when it differs from 16 dp; 16 leaves the EditText as it is, and
		// any other value becomes the right padding in pixels.
		if (editPadding != 16) {

			applyEditPadding(AppUtils.dpToPx(resources, editPadding));
		}
	}

	/**
	 * Keeps smallPadding on the left, top and bottom and sets only the right side to the given
	 * pixel value.
	 */
	private void applyEditPadding(final int padRightPx) {
		if (editText != null) {
			editText.setPadding(smallPadding, smallPadding, padRightPx, smallPadding);
		}
	}

	/**
	 * Puts smallPadding on all four sides, dropping any custom right padding.
	 */
	private void resetEditPadding() {
		if (editText != null) {
			editText.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
		}
	}

	public void appendText(final String text) {
		if(textEditor != null) {
			textEditor.appendText(text);
		}
	}

	public void applyColorSpan(final ForegroundColorSpan colorSpan, final int start, final int end) {
		if(textEditor != null) {
			textEditor.applyColorSpan(colorSpan, start, end);
		}
	}

	public void applyColorSpanToRanges(final ForegroundColorSpan colorSpan, final int[] ranges) {
		if(textEditor != null) {
			textEditor.applySpan(colorSpan, ranges);
		}
	}

	public void applyForegroundSpan(final ForegroundColorSpan colorSpan, final int start, final int end) {
		if(textEditor != null) {
			textEditor.applyForegroundSpan(colorSpan, start, end);
		}
	}

	public void clearText() {
		setTextFilter("");
	}

	public void applyStyle(final boolean refresh) {
		if(textEditor != null) {
			textEditor.applyTextStyle();
		}
	}

	public void copyToClipboard(final String text) {
		if(textEditor != null) {
			textEditor.copyToClipboard(text);
		}
	}

	public void resetEditor() {
		if(textEditor != null) {
			textEditor.resetEditor();
		}
	}

	public void insertTextAtCursor(final String text) {
		if(textEditor != null) {
			textEditor.insertTextAtCursor(text);
		}
	}

	public void setSpellCheck(final boolean enabled) {
		if(textEditor != null) {
			textEditor.setSpellCheck(enabled);
		}
	}

	/**
	 * Returns null when there is no presenter, such as after release(), so callers must check it.
	 */
	public Editable getEditable() {
		return textEditor != null ? textEditor.getEditable() : null;
	}

	public void setUndoRedoFlags(final boolean canUndo, final boolean canRedo) {
		if(textEditor != null) {
			textEditor.setUndoRedoFlags(canUndo, canRedo);
		}
	}

	/**
	 * Both cursor getters fall back to 0 without a presenter, which cannot be told apart from a
	 * cursor at the start of the text.
	 */
	public int getCursorStart() {
		return textEditor != null ? textEditor.getCursorStart() : 0;
	}

	public int getCursorEnd() {
		return textEditor != null ? textEditor.getCursorEnd() : 0;
	}

	public String getText() {
		return textEditor != null ? textEditor.getText() : "";
	}

	public void setHighlightSpan(final ForegroundColorSpan span) {
		if(textEditor != null) {
			textEditor.setHighlightSpan(span);
		}
	}

	public void setSecondarySpan(final ForegroundColorSpan span) {
		if(textEditor != null) {
			textEditor.setSecondarySpan(span);
		}
	}

	/**
	 * Releases the presenter and the undo controller before dropping references, so their cleanup
	 * runs while both still exist; afterwards every guarded method turns into a no-op.
	 */
	public void release() {

		if(textEditor != null) {
			textEditor.release();
		}
		// Nulling the fields after releasing them stops a second release() call from releasing
		// them twice.
		textEditor = null;

		if (historyManager != null) {
			historyManager.release();
		}
		historyManager = null;

		editText = null;
		resources = null;
		callback = null;
		settings = null;
		textProvider = null;
		activity = null;
	}

	public void setReadOnly(final boolean readOnly) {
		if(textEditor != null) {
			textEditor.setReadOnly(readOnly);
		}
	}

	public void setContainerVisible(final boolean visible) {
		if (containerLayout != null) {
			containerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setTextFilter(final String text) {
		if(textEditor != null) {
			textEditor.setTextFilter(text);
		}
	}

	public void setLastText(final String text) {
		if(textEditor != null) {
			textEditor.setLastText(text);
		}
	}

	public void moveCursorToEnd() {
		if (textEditor != null) {
			textEditor.moveCursorToEnd();
		}
	}

	public EditText getEditText() {
		return editText;
	}

	public EditText getEditTextView() {
		return editText;
	}

	public void replaceSelection(final String text) {
		if(textEditor != null) {
			textEditor.replaceSelection(text);
		}
	}

	public void setSelection(final int start, final int end) {
		if(textEditor != null) {
			textEditor.setSelection(start, end);
		}
	}

	/**
	 * Passes the given position to the presenter as the new cursor start.
	 */
	public void scrollToLine(final int position) {
		if(textEditor != null) {
			textEditor.setCursorStart(position);
		}
	}

	/**
	 * Looks up every view by id; each button that exists gets this controller for clicks and long
	 * clicks plus the right padding, and a missing button is left null and skipped later.
	 */
	private void bindViews() {

		// With no activity nothing is bound, and every field that holds a view stays null.
		if (activity == null) {
			return;
		}

		containerLayout = (FrameLayout) activity.findViewById(R.id.container_et_frame_layout);
		scrollView = (ScrollView) activity.findViewById(R.id.container_scroll_edit_text_staff);
		editText = (EditText) activity.findViewById(R.id.et_main);

		deleteAllButton = (Button) activity.findViewById(R.id.btn_delete_all_text);
		if (deleteAllButton != null) {
			deleteAllButton.setOnClickListener(this);
			deleteAllButton.setOnLongClickListener(this);
			applyButtonPadding(deleteAllButton);
		}

		copyButton = (Button) activity.findViewById(R.id.btn_copy_text);
		if (copyButton != null) {
			copyButton.setOnClickListener(this);
			copyButton.setOnLongClickListener(this);
			applyButtonPadding(copyButton);
		}

		pasteButton = (Button) activity.findViewById(R.id.btn_paste_text);
		if (pasteButton != null) {
			pasteButton.setOnClickListener(this);
			pasteButton.setOnLongClickListener(this);
			applyButtonPadding(pasteButton);
		}
		undoButton = (Button) activity.findViewById(R.id.btn_undo);
		if (undoButton != null) {
			undoButton.setOnClickListener(this);
			undoButton.setOnLongClickListener(this);
			applyButtonPadding(undoButton);
		}

		redoButton = (Button) activity.findViewById(R.id.btn_redo);
		if (redoButton != null) {
			redoButton.setOnClickListener(this);
			redoButton.setOnLongClickListener(this);
			applyButtonPadding(redoButton);
		}

		cursorToEndButton = (Button) activity.findViewById(R.id.btn_cursor_to_end);
		if (cursorToEndButton != null) {
			cursorToEndButton.setOnClickListener(this);
			cursorToEndButton.setOnLongClickListener(this);
			applyButtonPadding(cursorToEndButton);
		}

		deleteWordButton = (Button) activity.findViewById(R.id.btn_delete_word_with_cursor);
		if (deleteWordButton != null) {
			deleteWordButton.setOnClickListener(this);
			deleteWordButton.setOnLongClickListener(this);
			applyButtonPadding(deleteWordButton);
		}

		insertButton = (Button) activity.findViewById(R.id.btn_insert_in_et);
		if (insertButton != null) {
			insertButton.setOnClickListener(this);
			insertButton.setOnLongClickListener(this);
			applyButtonPadding(insertButton);
		}

		keyboardReturnButton = (Button) activity.findViewById(R.id.btn_et_keyboard_return);
		if (keyboardReturnButton != null) {
			keyboardReturnButton.setOnClickListener(this);
			keyboardReturnButton.setOnLongClickListener(this);
			applyButtonPadding(keyboardReturnButton);
		}

		cursorToLeftButton = (Button) activity.findViewById(R.id.btn_et_cursor_to_left);
		if (cursorToLeftButton != null) {
			cursorToLeftButton.setOnClickListener(this);
			cursorToLeftButton.setOnLongClickListener(this);
			applyButtonPadding(cursorToLeftButton);
		}
	}
}
