/*
 * Builds and shows the app's confirmation dialogs on an Android activity, and turns each button
 * press into calls on an ActionListener supplied by the owning screen. Each public show method
 * starts from one of the private builder factories, which set the icon, title and message. It then
 * adds a cancel button and one or two action buttons, and shows the result through showDialog,
 * which also widens the window. Button texts come from string resources or from MessageTexts. The
 * activity, labels and listener fields are shared by every dialog. After releaseReferences clears
 * them, the methods guarded by an activity check show nothing, and the buttons of dialogs already
 * open skip the listener.
 */
package app.ui3;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.ui.MessageTexts;

import com.valrelin.voztextotextovoz.R;

public class DialogController {

    /**
     * Callbacks the dialog buttons invoke. Several buttons call two of them in a fixed order, such
     * as onSaveChanges followed by the follow-up action, or onSavePage followed by saveText.
     */
    public interface ActionListener { //interface
        void onExitMain();
        void onCloseEditor();
        void onSave2();
        void onSearch();
        void onExit();
        void onSaveChanges();
        void onRecord();
        void onOpenFile2();
        void onNewFile2();
        void onListFiles();
        void saveText();
        void onSavePage();
        void onNextPage();
        void onPreviousPage();
        void onOpenFileContent();
        void openPreferences();
        /**
         * Receives the page value given to showSwitchPageDialog unchanged, not the page + 1 used
         * for the message.
         */
        void onSwitchPage(int page);
        void setBarLinesVisible(boolean show);
        void setBarPagesVisible(boolean show);
        /**
         * Receives the same option code that titleForOption turned into the button label.
         */
        void onOptionSelected(int option);
        void onMainScreen();
        void onEndMessage();
    }

    /**
     * Can become null through releaseReferences while a dialog is still open, so every button
     * callback checks it before use.
     */
    private ActionListener listener; //interface

    /**
     * Supplies the runtime strings used for titles, messages and some button labels. Several
     * methods fall back to their own defaults when it is null.
     */
    private MessageTexts labels;
    /**
     * Context for every AlertDialog.Builder, and the activity that showCloseDialog finishes. Most
     * public methods return without showing anything when it is null.
     */
    private Activity activity;

    ////////////constructors////////////////

    public DialogController(Activity activity, MessageTexts labels, ActionListener listener) {
        // Stores the three collaborators as given. Nothing is shown until a show method is called.
        this.activity = activity;
        this.labels = labels;
        this.listener = listener;
    }

    ////////////methods/////////////////////
    ////////////General/////////////////////

    private void showBuilder(AlertDialog.Builder builder) {
        // Builder-based dialogs go through here, so they get the same full-width handling as the
        // dialogs that are created by hand.
        AlertDialog dialog = builder.create();
        showDialog(dialog);
    }

    // Es posible que falle al cerrar un dialog
    private void dismissDialog(DialogInterface dialog) {
        // Any exception from dismiss() is printed and swallowed, so the click handler that called
        // it still returns normally.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Devuelve un constructor basico de tipo editar
    private AlertDialog.Builder newEditBuilder() {
        // Uses the platform edit icon with the exit_edition title and no message. Callers add the
        // message themselves.
        int icon = android.R.drawable.ic_menu_edit;
        int title = R.string.exit_edition;

        return createBuilder(icon, title);
    }

    // Devuelve un constructor de tipo editar con texto
    private AlertDialog.Builder newEditBuilderWithText(String text) {
        AlertDialog.Builder builder = newEditBuilder();
        // A null text leaves the dialog without a message instead of passing null to setMessage.
        if (builder != null && text != null) {
            builder.setMessage(text);
        }
        return builder;
    }

    // Devuelve un constructor de tipo editar con mensaje de texto modificado
    private AlertDialog.Builder newModifiedBuilder() {
        AlertDialog.Builder builder = newEditBuilder();
        if (builder != null) {
            // This fixed text_modified message is shared by the previous-page and next-page
            // dialogs.
            builder.setMessage(R.string.text_modified);
        }
        return builder;
    }

    // Devuelve un constructor de tipo salir
    private AlertDialog.Builder newExitBuilder() {
        int icon = R.drawable.ic_exit_to_app_grey600_36dp;
        int title = R.string.exit;
        int message = R.string.there_is_text_written;

        // Most file, recorder and preferences dialogs start from this builder and replace only the
        // buttons. showOptionDialog also overwrites this message.
        return createBuilderWithMessage(icon, title, message);
    }

    // Devuelve un constructor de tipo salir con titulo
    private AlertDialog.Builder newTitledExitBuilder() {
        int defaultIcon = R.drawable.ic_exit_to_app_grey600_36dp;
        int defaultMessage = R.string.there_is_text_written;

        // The title is a runtime string from labels rather than a resource id, so it goes through
        // createFullBuilder. labels must be non-null at this point.
        return createFullBuilder(defaultIcon, labels.exitAppHelp(), defaultMessage);
    }

    // Devuelve un constructor de tipo salir con titulo
    private AlertDialog.Builder newTitledExitBuilderAlt() {
        int defaultIcon = R.drawable.ic_exit_to_app_grey600_36dp;
        int defaultMessage = R.string.there_is_text_written;

        // Same as newTitledExitBuilder, but the title comes from exitTvPlusHelp().
        return createFullBuilder(defaultIcon, labels.exitTvPlusHelp(), defaultMessage);
    }

    // Devuelve un constructor vacio con icono y titulo
    private AlertDialog.Builder createBuilder(int icon, int title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Zero is the invalid resource id on Android, so a caller passes 0 to leave out the icon
        // or title. showSearchDialog does this for its icon.
        if (icon != 0)
            builder.setIcon(icon);
        if (title != 0)
            builder.setTitle(title);
        return builder;
    }

    // Devuelve un constructor vacio con icono y titulo de texto
    private AlertDialog.Builder createBuilderWithText(int icon, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (icon != 0)
            builder.setIcon(icon);
        // A null title string leaves the dialog untitled.
        if (text != null) {
            builder.setTitle(text);
        }
        return builder;
    }

    // Devuelve un constructor vacio con icono, titulo y mensaje
    private AlertDialog.Builder createBuilderWithMessage(int icon, int title, int message) {
        AlertDialog.Builder builder = createBuilder(icon, title);
        // A message of 0 skips the body. The end dialogs call this with 0 so that they show only
        // an icon and a title.
        if (message != 0)
            builder.setMessage(message);
        return builder;
    }

    // Devuelve un constructor vacio con icono, titulo y mensaje
    private AlertDialog.Builder createBuilderWithTextAndMessage(int icon, int title, String message) {
        AlertDialog.Builder builder = createBuilder(icon, title);
        if (builder != null && message != null) {
            builder.setMessage(message);
        }
        return builder;
    }

    // Devuelve un constructor vacio con icono, titulo y mensaje
    private AlertDialog.Builder createFullBuilder(int icon, String title, int message) {
        // Combines a string title with a resource message. Only the two titled exit builders use
        // it.
        AlertDialog.Builder builder = createBuilderWithText(icon, title);
        if (message != 0)
            builder.setMessage(message);
        return builder;
    }

    /**
     * Maps an option code to the resource id that showOptionDialog uses as its positive button
     * label. For example, 3 gives info_off_line and 7 gives open_file. Any value outside 1 to 8,
     * such as 0 or 9, keeps the exit label set on the next line.
     */
    private int titleForOption(int opcion) {
        int idTitle = R.string.exit;

        switch (opcion) {
            case 1:
                idTitle = R.string.preferences;
                break;

            case 2:
                idTitle = R.string.info;
                break;

            case 3:
                idTitle = R.string.info_off_line;
                break;

            case 4:
                idTitle = R.string.about;
                break;

            case 5:
                idTitle = R.string.list_files;
                break;

            case 6:
                idTitle = R.string.open_file_get_content;
                break;

            case 7:
                idTitle = R.string.open_file;
                break;

            case 8:
                idTitle = R.string.new_file;
                break;
        }

        return idTitle;
    }

    ////////////////general buttons///////////////

    private void addCancelButton(AlertDialog.Builder builder) {
        // Fills the negative slot with a button that only closes the dialog, without any listener
        // call.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismissDialog(dialog);
            }
        });
    }

    /**
     * Puts the cancel label in the positive slot. This leaves the negative slot free for the end
     * and search dialogs, which fill it with their own action right after calling this.
     */
    private void addCancelNegativeButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismissDialog(dialog);
            }
        });
    }

    private void showDialog(AlertDialog alert) {
        // Keep show() before the width change. An AlertDialog installs its content when first
        // shown, so window sizing applied after that is the sizing that stays.
        alert.show();
        DialogWindowUtils.setDialogFullWidth(alert);
    }

    ////////////methods public//////////////////////////////////

    public void showListFilesDialog() {
        // Returns silently when the activity has been released, so no builder is made with a null
        // context.
        if (activity != null) {
            AlertDialog.Builder builder = newExitBuilder();
            addCancelButton(builder);
            // onListFiles runs before the dismiss. The there_is_text_written message from
            // newExitBuilder remains the body.
            builder.setPositiveButton(R.string.list_files, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onListFiles();
                    dismissDialog(dialog);
                }
            });
            showBuilder(builder);
        }
    }

    /**
     * Asks what to do with modified text before changing page. The message is built from page + 1:
     * for page 2, labels.textModifiedMessage(3) is shown, while onSwitchPage still receives 2.
     */
    public void showSwitchPageDialog(final int page) {
        MessageTexts labs = labels;
        String message = "";
        if (labs != null)
            message = labs.textModifiedMessage(page + 1);
        AlertDialog.Builder builder = newEditBuilderWithText(message);
        addCancelButton(builder);
        // The exit-labelled button switches page without saving anything.
        builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onSwitchPage(page);
                dismissDialog(dialog);
            }
        });
        // Saves the page and then the text, in that order, but does not switch page; the dialog
        // just closes.
        builder.setNeutralButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onSavePage();
                    listener.saveText();
                }
                dismissDialog(dialog);
            }
        });
        showBuilder(builder);
    }

    public void showPreviousPageDialog() {
        // Same three-button layout as the switch dialog (cancel, move or save). Only the positive
        // button changes page.
        AlertDialog.Builder builder = newModifiedBuilder();
        addCancelButton(builder);
        builder.setPositiveButton(R.string.page_before, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onPreviousPage();
                dismissDialog(dialog);
            }
        });
        builder.setNeutralButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onSavePage();
                    listener.saveText();
                }
                dismissDialog(dialog);
            }
        });
        showBuilder(builder);
    }

    public void showNextPageDialog() {
        // Mirror of showPreviousPageDialog, with onNextPage as the positive action.
        AlertDialog.Builder builder = newModifiedBuilder();
        addCancelButton(builder);
        builder.setPositiveButton(R.string.page_next, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onNextPage();
                dismissDialog(dialog);
            }
        });
        builder.setNeutralButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onSavePage();
                    listener.saveText();
                }
                dismissDialog(dialog);
            }
        });
        showBuilder(builder);
    }

    public void showExitDialog() {
        AlertDialog.Builder builder = newEditBuilderWithText("");
        addCancelButton(builder);
        // Exit calls only saveText, while save-and-exit calls onSavePage first. Neither button
        // calls an exit callback itself.
        builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.saveText();
                dismissDialog(dialog);
            }
        });
        builder.setNeutralButton(R.string.save_and_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onSavePage();
                    listener.saveText();
                }
                dismissDialog(dialog);
            }
        });
        showBuilder(builder);
    }

    public void showRecorderDialog() {
        if (activity != null) {
            // The positive button starts recording directly. The neutral button calls
            // onSaveChanges first and then onRecord.
            AlertDialog.Builder builder = newExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.recorder, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onRecord();
                    dismissDialog(dialog);
                }
            });

            builder.setNeutralButton(labels.saveAndRecorderHelp(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onSaveChanges();
                        listener.onRecord();
                    }

                    dismissDialog(dialog);
                }
            });
            showBuilder(builder);
        }
    }

    /**
     * Exit calls onExit and dismisses. Save-and-exit calls onSave2 and then finishes the activity
     * instead of dismissing the dialog.
     */
    public void showCloseDialog() {
        if (activity != null) {
            AlertDialog.Builder builder = newTitledExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onExit();
                    dismissDialog(dialog);
                }
            });
            builder.setNeutralButton(R.string.save_and_exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onSave2();
                    // Rechecked because releaseReferences may have cleared the field while the
                    // dialog was open.
                    if (activity != null)
                        activity.finish();
                }
            });
            showBuilder(builder);
        }
    }

    /**
     * Exit calls onExitMain and then onCloseEditor. Save-and-exit replaces the first call with
     * onSaveChanges, so onCloseEditor is always the second step.
     */
    public void showExitWithSaveDialog() {
        if (activity != null) {
            AlertDialog.Builder builder = newTitledExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onExitMain();
                        listener.onCloseEditor();
                    }
                    dismissDialog(dialog);
                }
            });
            builder.setNeutralButton(R.string.save_and_exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onSaveChanges();
                        listener.onCloseEditor();
                    }
                    dismissDialog(dialog);
                }
            });
            // Created by hand instead of through showBuilder so that setCancelable(true) can be
            // applied to the dialog. The back key then cancels it without any listener call.
            AlertDialog alert = builder.create();
            alert.setCancelable(true);
            showDialog(alert);
        }
    }

    public void showMainScreenDialog() {
        if (activity != null) {
            // Titled from exitTvPlusHelp(). The positive button leaves through onExitMain and
            // onCloseEditor, while the neutral button calls onMainScreen.
            AlertDialog.Builder builder = newTitledExitBuilderAlt();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.main_screen, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onExitMain();
                        listener.onCloseEditor();
                    }
                    dismissDialog(dialog);
                }
            });
            // Fixed fallback label, used only when labels has been released.
            String message = "Exit App";
            MessageTexts labs = labels;
            if (labs != null)
                message = labs.exitAppHelp();
            builder.setNeutralButton(message, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onMainScreen();
                    }
                    dismissDialog(dialog);
                }
            });
            AlertDialog alert = builder.create();
            alert.setCancelable(true);
            showDialog(alert);
        }
    }

    /**
     * Same buttons and callbacks as showExitWithSaveDialog. The save-and-exit handler only splits
     * the null check into two.
     */
    public void showQuitDialog() {
        if (activity != null) {
            AlertDialog.Builder builder = newTitledExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onExitMain();
                        listener.onCloseEditor();
                    }
                    dismissDialog(dialog);
                }
            });
            builder.setNeutralButton(R.string.save_and_exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onSaveChanges();
                    }
                    if (listener != null) {
                        listener.onCloseEditor();
                    }
                    dismissDialog(dialog);
                }
            });
            AlertDialog alert = builder.create();
            alert.setCancelable(true);
            showDialog(alert);
        }
    }

    /**
     * Has an icon and the end title but no message. Cancel sits in the positive slot, and the
     * negative slot restarts through onEndMessage. The neutral button that shows the page bar is
     * added only when selfListeningOn is false, so when it is true the dialog has two buttons.
     */
    public void showEndDialog(boolean selfListeningOn) {
        String messageFirst = "";
        String messageSecond = "";
        MessageTexts labs = labels;
        if (labs != null) {
            messageFirst = labs.playFromBeginningHelp();
            messageSecond = labs.showBarPagesHelp();
        }

        AlertDialog.Builder builder = createBuilderWithMessage(R.drawable.ic_megaphone, R.string.end, 0);
        addCancelNegativeButton(builder);
        builder.setNegativeButton(messageFirst, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onEndMessage();
                dismissDialog(dialog);
            }
        });

        if (!selfListeningOn) {
            builder.setNeutralButton(messageSecond, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.setBarPagesVisible(true);
                    dismissDialog(dialog);
                }
            });
        }

        showBuilder(builder);
    }

    /**
     * Same as showEndDialog, except that its neutral button shows the line bar through
     * setBarLinesVisible.
     */
    public void showEndDialogAlt(boolean selfListeningOn) {
        String messageFirst = "";
        String messageSecond = "";
        MessageTexts labs = labels;
        if (labs != null) {
            messageFirst = labs.playFromBeginningHelp();
            messageSecond = labs.showBarLinesHelp();
        }

        AlertDialog.Builder builder = createBuilderWithMessage(R.drawable.ic_megaphone, R.string.end, 0);
        addCancelNegativeButton(builder);
        builder.setNegativeButton(messageFirst, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onEndMessage();
                dismissDialog(dialog);
            }
        });

        if (!selfListeningOn) {
            builder.setNeutralButton(messageSecond, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.setBarLinesVisible(true);
                    dismissDialog(dialog);
                }
            });
        }
        showBuilder(builder);
    }

    /**
     * Opens preferences either directly or after onSaveChanges, in that order.
     */
    public void showPreferencesDialog() {
        if (activity != null) {
            AlertDialog.Builder builder = newExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.preferences, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.openPreferences();
                    dismissDialog(dialog);
                }
            });
            builder.setNeutralButton(labels.saveAndPrefsHelp(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onSaveChanges();
                        listener.openPreferences();
                    }
                    dismissDialog(dialog);
                }
            });
            showBuilder(builder);
        }
    }

    /**
     * The caller's text becomes the body, or there is no body if it is null. The save button calls
     * onSave2 without an explicit dismiss, relying on the standard AlertDialog behaviour of
     * closing after a button click.
     */
    public void showSaveTextDialog(String messageText) {
        if (activity != null) {
            int iconSaveText = R.drawable.ic_save_black_36dp;
            int titleSaveText = R.string.save_text;
            String message = messageText;

            AlertDialog.Builder builder = createBuilderWithTextAndMessage(iconSaveText, titleSaveText, message);
            addCancelButton(builder);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onSave2();
                }
            });
            showBuilder(builder);
        }
    }

    /**
     * Reports the end of a search. endOfSearchMessage is the body, the icon is left out with 0,
     * and the negative slot reruns onSearch under the search-from-beginning label. The neutral
     * button that shows the line bar appears only when selfListeningOn is false.
     */
    public void showSearchDialog(boolean selfListeningOn ) {
        String messageFirst = "";
        String messageSecond = "";
        String messageThird = "";
        MessageTexts labs = labels;
        if (labs != null) {
            messageFirst = labs.endOfSearchMessage();
            messageSecond = labs.searchFromBeginningHelp();
            messageThird = labs.showBarLinesHelp();
        }

        int icon = 0;
        int title = R.string.search;
        String message = messageFirst;

        AlertDialog.Builder builder = createBuilderWithTextAndMessage(icon, title, message);
        addCancelNegativeButton(builder);
        builder.setNegativeButton(messageSecond, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onSearch();
                dismissDialog(dialog);
            }
        });

        if (!selfListeningOn) {
            builder.setNeutralButton(messageThird, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.setBarLinesVisible(true);
                    dismissDialog(dialog);
                }
            });
        }
        showBuilder(builder);
    }

    /**
     * Same as showSearchDialog, except that its neutral button shows the page bar.
     */
    public void showSearchDialogAlt(boolean selfListeningOn) {
        String messageFirst = "";
        String messageSecond = "";
        String messageThird = "";
        MessageTexts labs = labels;
        if (labs != null) {
            messageFirst = labs.endOfSearchMessage();
            messageSecond = labs.searchFromBeginningHelp();
            messageThird = labs.showBarPagesHelp();
        }
        int icon = 0;
        int title = R.string.search;
        String message = messageFirst;

        AlertDialog.Builder builder = createBuilderWithTextAndMessage(icon, title, message);
        addCancelNegativeButton(builder);
        builder.setNegativeButton(messageSecond, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onSearch();
                dismissDialog(dialog);
            }
        });

        if (!selfListeningOn) {
            builder.setNeutralButton(messageThird, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.setBarPagesVisible(true);
                    dismissDialog(dialog);
                }
            });
        }
        showBuilder(builder);
    }

    /**
     * The message comes from limitOpenActivityMessage(optionOne, optionTwo) and the positive label
     * from titleForOption(option). For option 5, the button reads list_files and a press calls
     * onOptionSelected(5). Here cancel uses the negative slot and no neutral button is added.
     */
    public void showOptionDialog(final int optionOne, final int optionTwo, final int option) {
        if (activity != null) {
            AlertDialog.Builder builder = newExitBuilder();
            if (builder != null) {
                MessageTexts labs = labels;
                String message = "";
                if (labs != null)
                    message = labs.limitOpenActivityMessage(optionOne, optionTwo);
                builder.setMessage(message);

                int title = titleForOption(option);
                builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null)
                            listener.onOptionSelected(option);
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismissDialog(dialog);
                    }
                });
            }
            showBuilder(builder);
        }
    }

    /**
     * Drops all three references. Afterwards, the buttons of open dialogs skip the listener, and
     * the methods guarded by activity != null show nothing.
     */
    public void releaseReferences() {
        listener = null;
        labels = null;
        activity = null;
    }

    /**
     * Open-file dialog with a save-first neutral button: onSaveChanges runs before
     * onOpenFileContent.
     */
    public void showOpenFileDialog() {
        if (activity != null) {
            AlertDialog.Builder builder = newExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.open_file_get_content, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onOpenFileContent();
                    dismissDialog(dialog);
                }
            });

            builder.setNeutralButton(labels.saveAndOpenHelp(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onSaveChanges();
                        listener.onOpenFileContent();
                    }
                    dismissDialog(dialog);
                }
            });
            showBuilder(builder);
        }
    }

    /**
     * Same positive action as showOpenFileDialog, without the save option.
     */
    public void showOpenFileSimpleDialog() {
        if (activity != null) {
            AlertDialog.Builder builder = newExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.open_file_get_content, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onOpenFileContent();
                    dismissDialog(dialog);
                }
            });
            showBuilder(builder);
        }
    }

    /**
     * Single-action dialog that calls onNewFile2.
     */
    public void showNewFileDialog() {
        if (activity != null) {
            AlertDialog.Builder builder = newExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.new_file, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onNewFile2();
                    dismissDialog(dialog);
                }
            });
            showBuilder(builder);
        }
    }

    /**
     * Like showListFilesDialog, plus a neutral button that calls onSaveChanges before listing.
     */
    public void showListFilesWithLinkDialog() {
        if (activity != null) {
            AlertDialog.Builder builder = newExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.list_files, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onListFiles();
                    dismissDialog(dialog);
                }
            });

            builder.setNeutralButton(labels.saveAndListHelp(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onSaveChanges();
                        listener.onListFiles();
                    }
                    dismissDialog(dialog);
                }
            });
            showBuilder(builder);
        }
    }

    /**
     * Uses the open_file label and onOpenFile2, which are separate from the open_file_get_content
     * path that calls onOpenFileContent.
     */
    public void showOpenFileOnlyDialog() {
        if (activity != null) {
            AlertDialog.Builder builder = newExitBuilder();
            addCancelButton(builder);
            builder.setPositiveButton(R.string.open_file, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null)
                        listener.onOpenFile2();
                    dismissDialog(dialog);
                }
            });
            showBuilder(builder);
        }
    }
}
