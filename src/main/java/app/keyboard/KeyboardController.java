/*
 * Runs an on-screen strip of punctuation, editing, case and cursor keys that edits a text box
 * owned by a KeyboardListener host. The constructor reads the skip-line and visibility
 * preferences, finds each key view in the activity and registers this object for clicks, long
 * clicks and checkbox changes. rebuildKeyboard then empties the container and re-adds the keys in
 * the order held by ViewPositionPrefs. A click is routed by view id to an insert, delete,
 * case-change or cursor step; each reads text and cursor through the listener and edits its
 * Editable. A long click opens a dialog that shows the key's name, position, label and icon.
 * releaseReferences nulls the listener, settings, resources and layout; after that, the steps that
 * check those fields for null do nothing.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import app.insert.InsertFragment;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import app.ui3.PrefsStore;

/**
 * One instance serves as the click, long-click and checked-change listener for every key. It tells
 * keys apart only by view id, so each key view's id must match one of the R.id constants tested in
 * onKeyPressed, keyNameForId and iconForId.
 */
public class KeyboardController implements View.OnClickListener, View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Callbacks into the screen that owns the text box. The controller reads the text, the cursor
     * and the Editable only through these, so a null listener makes every read fall back to an
     * empty string, zero or null.
     */
    public interface KeyboardListener {
        void showMessage(int messageResId);

        void showResults();

        EditText getEditTextView();

        Editable getInputText();

        String getText();

        String getAbsolutePath();

        void refresh();

        void markChanged(boolean z);

        /**
         * Used as the cursor position for every insert, delete and case change. A negative value
         * means there is no usable cursor, and insertText, deleteForward and the case-change
         * methods stop early when they see it.
         */
        int getSelectedIndex();

        /**
         * Passed with the selection start to WordUtils.findWordRange, so a selected span rather
         * than the word under the cursor can be case-changed.
         */
        int getSelectionEnd();

        void setNewLineAfterRecord(boolean z);

        /**
         * Only called when getInputText returns null, so the text is still added even when no
         * Editable is available.
         */
        void appendFallback(String str);

        void moveCursorTo(int i);
    }

    /**
     * Tag for AppUtils.logError; it is the runtime simple class name, so a subclass would log
     * under its own name.
     */
    private final String tag = getClass().getSimpleName();

    //---------------
    // referencias externas, para limpiar
    private Activity activity;
    /**
     * Holds the application context taken from the constructor argument. It is used to build the
     * ViewPositionPrefs instance.
     */
    private Context appContext;
    private Resources resources;
    /**
     * Becomes null after releaseReferences; most paths check it before use.
     */
    private KeyboardListener listener;
    private PrefsStore settings;

    /**
     * Starting checked state of the new-line checkbox, read from settings. It must be set before
     * findViews, which copies it into the checkbox.
     */
    private boolean keyNewLineClick;
    /**
     * Source of each key's visibility flag and of the name-to-position order used by
     * rebuildKeyboard and by the long-press help dialog.
     */
    private ViewPositionPrefs layout;

    // vistas
    private LinearLayout keyboardContainer;
    /**
     * Toggles whether the host adds a new line after each record. It is also the CHECK_BOX entry
     * in the key order, so it can be repositioned like any other key.
     */
    private CheckBox newLineCheckBox;

    private ImageView deleteWordView;
    private ImageView backspaceView;
    private ImageView returnView;
    private TextView spaceView;

    private TextView puntoView;
    private TextView comaView;
    private TextView puntoComaView;
    private TextView dosPuntosView;
    private TextView exclamacionView;
    private TextView interrogacionView;

    private TextView arrobaView;
    private TextView guionView;
    private TextView dolarView;
    private TextView porcentajeView;
    private TextView parentesisAbrirView;
    private TextView parentesisCerrarView;
    private TextView exclamacionInicioView;
    private TextView interrogacionInicioView;
    private TextView lowercaseView;
    private TextView uppercaseView;
    private TextView capitalizeView;
    private TextView resultsView;

    /**
     * Opens the insert screen for the current file path (see openFileLocation) rather than typing
     * text.
     */
    private TextView expandView;
    private ImageView cursorLeftView;
    private ImageView cursorRightView;
    private ImageView cursorUpView;
    private ImageView cursorDownView;
    private ImageView forwardDeleteView;

    /*-- PUBLICOS ----------------------------------------------------------------------------*/
    public KeyboardController(Activity activity, Context appContext, Resources resources,
                              PrefsStore settings, KeyboardListener listener) {
        this.activity = activity;
        // ViewPositionPrefs is built from the application-wide context rather than from the
        // activity passed in.
        this.appContext = appContext.getApplicationContext();
        this.resources = resources;
        this.settings = settings;
        this.listener = listener;
        this.layout = new ViewPositionPrefs(this.appContext, this.resources);
        // With no settings the keyboard starts visible and the checkbox starts unchecked.
        boolean isKeyboardVisible = true;
        if (this.settings != null) {
            keyNewLineClick = this.settings.isSaltarLinea();
            isKeyboardVisible = this.settings.isShowMyKeyboard();
        }
        // The views must be found before the visibility and rebuild calls below, since both return
        // early or do nothing while keyboardContainer is null.
        findViews();
        setContainerVisible(isKeyboardVisible);
        rebuildKeyboard();
    }

    /**
     * Reports false both when the container is hidden and when it was never found or was released.
     */
    public boolean isContainerVisible() {
        return keyboardContainer != null
                && keyboardContainer.getVisibility() == View.VISIBLE;
    }

    public void setContainerVisible(boolean visible) {
        if (keyboardContainer != null) {
            // INVISIBLE keeps the container's space in the parent layout, while individual keys
            // are hidden with GONE.
            keyboardContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setLayoutVisible(boolean visible) {
        // Despite its name, this method only shows or hides the new-line checkbox. It uses GONE
        // like the other key setters.
        if (newLineCheckBox != null) {
            newLineCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void resetKeyboard() {
        // This resets the stored visibility flags and then the stored positions. It does not
        // redraw anything, so the container shows the result only after rebuildKeyboard runs.
        resetKeyboardState();
        if (layout != null) {
            layout.resetPositions();
        }
    }

    public void releaseReferences() {
        // The key views other than the container stay referenced. After this call, rebuildKeyboard
        // and showKeyHelp return early, while onKeyPressed still runs and fails on the null
        // resources inside onClick's try block.
        layout = null;
        keyboardContainer = null;
        listener = null;
        settings = null;
        resources = null;
        appContext = null;
        activity = null;
    }

    public void updateKey(String name, int newPosition) {
        if (layout != null) {
            // Hands the key name and its target position to the layout prefs. The rebuild that
            // follows re-adds the views so the on-screen order matches the stored one.
            layout.swapPositions(name, newPosition);
        }
        rebuildKeyboard();
    }

    /*-- VISIBILIDAD ----------------------------------------------------------------------------*/
    public void setSpaceVisible(boolean visible) {
        // Each visibility setter below uses GONE, so a hidden key takes no room in the row. A key
        // view that was not found in the layout is ignored.
        setTextVisible(spaceView, visible);
    }

    public void setDeleteWordVisible(boolean visible) {
        setImageVisible(deleteWordView, visible);
    }

    public void setBackspaceVisible(boolean visible) {
        setImageVisible(backspaceView, visible);
    }

    public void setNewLineVisible(boolean visible) {
        setImageVisible(returnView, visible);
    }

    public void setCapitalizeVisible(boolean visible) {
        setTextVisible(capitalizeView, visible);
    }

    public void setResultsVisible(boolean visible) {
        setTextVisible(resultsView, visible);
    }

    public void setExpandVisible(boolean visible) {
        setTextVisible(expandView, visible);
    }

    public void setUppercaseVisible(boolean visible) {
        setTextVisible(uppercaseView, visible);
    }

    public void setLowercaseVisible(boolean visible) {
        setTextVisible(lowercaseView, visible);
    }

    public void setDolarVisible(boolean visible) {
        setTextVisible(dolarView, visible);
    }

    public void setArrobaVisible(boolean visible) {
        setTextVisible(arrobaView, visible);
    }

    public void setForwardDeleteVisible(boolean visible) {
        setImageVisible(forwardDeleteView, visible);
    }

    public void setCursorLeftVisible(boolean visible) {
        setImageVisible(cursorLeftView, visible);
    }

    public void setCursorRightVisible(boolean visible) {
        setImageVisible(cursorRightView, visible);
    }

    public void setCursorDownVisible(boolean visible) {
        setImageVisible(cursorDownView, visible);
    }

    public void setCursorUpVisible(boolean visible) {
        setImageVisible(cursorUpView, visible);
    }

    public void setExclamacionInicioVisible(boolean visible) {
        setTextVisible(exclamacionInicioView, visible);
    }

    public void setExclamacionVisible(boolean visible) {
        setTextVisible(exclamacionView, visible);
    }

    public void setComaVisible(boolean visible) {
        setTextVisible(comaView, visible);
    }

    public void setInterrogacionInicioVisible(boolean visible) {
        setTextVisible(interrogacionInicioView, visible);
    }

    public void setInterrogacionVisible(boolean visible) {
        setTextVisible(interrogacionView, visible);
    }

    public void setGuionVisible(boolean visible) {
        setTextVisible(guionView, visible);
    }

    public void setParentesisAbrirVisible(boolean visible) {
        setTextVisible(parentesisAbrirView, visible);
    }

    public void setParentesisCerrarVisible(boolean visible) {
        setTextVisible(parentesisCerrarView, visible);
    }

    public void setPorcentajeVisible(boolean visible) {
        setTextVisible(porcentajeView, visible);
    }

    public void setPuntoVisible(boolean visible) {
        setTextVisible(puntoView, visible);
    }

    public void setPuntoComaVisible(boolean visible) {
        setTextVisible(puntoComaView, visible);
    }

    public void setDosPuntosVisible(boolean visible) {
        setTextVisible(dosPuntosView, visible);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (settings != null) {
            // The new state is saved first so it survives a restart. The toast and the listener
            // callback then tell the user and the host.
            settings.setSkipLineEnabled(isChecked);
        }

        if (isChecked) {
            // This assumes resources is still set; after releaseReferences this line would throw.
            str = resources.getString(R.string.make_new_line_after_each_record);
        } else {
            str = resources.getString(R.string.not_make_new_line_after_each_record);
        }

        AppUtils.showToastMessage(this.activity, str);
        if (listener != null) {
            listener.setNewLineAfterRecord(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored. Any exception thrown by a key action is logged with the "ko"
        // prefix instead of reaching the framework.
        if (v == null) {
            return;
        }

        try {
            int id = v.getId();

            onKeyPressed(id);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko" + e);
        }
    }

    private void onKeyPressed(int id) {
        String str;

        AppUtils.hideKeyboard(activity);

        // Dispatch by view id. Punctuation keys insert their string resource at the cursor, the
        // space key inserts a literal blank, and an id not listed here does nothing after the
        // hideKeyboard call.
        if (id == R.id.tv_keyboard_punto) {
            str = resources.getString(R.string.punto);
            insertText(str);
        } else if (id == R.id.tv_keyboard_coma) {
            str = resources.getString(R.string.comma);
            insertText(str);
        } else if (id == R.id.tv_keyboard_punto_y_coma) {
            str = resources.getString(R.string.punto_y_coma);
            insertText(str);
        } else if (id == R.id.tv_keyboard_dos_puntos) {
            str = resources.getString(R.string.dos_puntos);
            insertText(str);
        } else if (id == R.id.tv_keyboard_exclamacion) {
            str = resources.getString(R.string.exclamacion);
            insertText(str);
        } else if (id == R.id.tv_keyboard_interrogacion) {
            str = resources.getString(R.string.interrogacion);
            insertText(str);
        } else if (id == R.id.iv_keyboard_return) {
            insertNewLine();
        } else if (id == R.id.tv_keyboard_space) {
            str = " ";
            insertText(str);
        } else if (id == R.id.iv_keyboard_backward_delete) {
            deleteBackward();
        } else if (id == R.id.iv_keyboard_delete_word_with_cursor) {
            deleteWordBackward();
        } else if (id == R.id.tv_keyboard_arroba) {
            str = resources.getString(R.string.arroba);
            insertText(str);
        } else if (id == R.id.tv_keyboard_guion) {
            str = resources.getString(R.string.guion);
            insertText(str);
        } else if (id == R.id.tv_keyboard_dolar) {
            str = resources.getString(R.string.dolar);
            insertText(str);
        } else if (id == R.id.tv_keyboard_porcentaje) {
            str = resources.getString(R.string.porcentaje);
            insertText(str);
        } else if (id == R.id.tv_keyboard_parentesis_abrir) {
            str = resources.getString(R.string.parentesis_abrir);
            insertText(str);
        } else if (id == R.id.tv_keyboard_parentesis_cerrar) {
            str = resources.getString(R.string.parentesis_cerrar);
            insertText(str);
        } else if (id == R.id.tv_keyboard_exclamacion_inicio) {
            str = resources.getString(R.string.exclamacion_inicio);
            insertText(str);
        } else if (id == R.id.tv_keyboard_interrogacion_inicio) {
            str = resources.getString(R.string.interrogacion_inicio);
            insertText(str);
        } else if (id == R.id.tv_lowercase) {
            lowercaseWord();
        } else if (id == R.id.tv_uppercase) {
            uppercaseWord();
        } else if (id == R.id.tv_capitalize) {
            capitalizeWord();
        } else if (id == R.id.tv_results) {
            if (listener != null) {
                listener.showResults();
            }
        } else if (id == R.id.iv_cursor_to_left) {
            moveCursorLeft();
        } else if (id == R.id.iv_cursor_to_right) {
            moveCursorRight();
        } else if (id == R.id.iv_cursor_line_up) {
            // The up and down keys call methods named for line start and line end, but both move
            // one line through EditTextCursorHelper offsets.
            moveToLineStart();
        } else if (id == R.id.iv_cursor_line_down) {
            moveToLineEnd();
        } else if (id == R.id.iv_keyboard_forward_delete) {
            deleteForward();
        } else if (id == R.id.tv_ins_smallkeyboard) {
            openFileLocation();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // A null view is consumed without a dialog. Returning true from any branch marks the long
        // press as handled, so Android does not also deliver a click on release.
        if (v == null) {
            return true;
        }

        int id = v.getId();

        // CheckBox is a TextView subclass, so it is handled first and returns early. Otherwise it
        // would also fall into the TextView branch and show a second dialog.
        if (v instanceof CheckBox) {
            Resources res = resources;
            String resDesc;
            if (res != null) {
                resDesc = res.getString(R.string.make_new_line_after_each_record);
            } else {
                resDesc = "";
            }
            // The checkbox has no label text to show, so the dialog gets an empty label and the
            // "new line after each record" string as its description.
            showKeyHelp(R.id.checkbox_keyboard_saltar_linea, "", resDesc);
            return true;
        }

        if (v instanceof TextView) {
            TextView tv = null;
            if (activity != null) {
                // The view is looked up again by id in the activity, and its label and content
                // description become the dialog's text.
                tv = (TextView) activity.findViewById(id);
            }
            if (tv != null) {
                CharSequence cs = tv.getText();
                String str = cs != null ? cs.toString() : "";

                CharSequence cs2 = tv.getContentDescription();
                String resDesc = cs2 != null ? cs2.toString() : "";

                showKeyHelp(id, str, resDesc);
            }
        }

        // ImageView and TextView are separate branches, so an image key only shows its content
        // description, with an empty label.
        if (v instanceof ImageView) {
            ImageView iv = null;
            if (activity != null) {
                iv = (ImageView) activity.findViewById(id);
            }

            if (iv != null) {
                String strAccess;
                CharSequence cs = iv.getContentDescription();
                strAccess = cs != null ? cs.toString() : "";
                showKeyHelp(id, "", strAccess);
            }
        }

        return true;
    }

    /**
     * Translates a view id into the key name that ViewPositionPrefs uses to store positions. Each
     * name must match a case in viewForKey, and an unknown id yields an empty string, which
     * viewForKey turns into null.
     */
    private String keyNameForId(int id) {
        if (id == R.id.checkbox_keyboard_saltar_linea) {
            return "CHECK_BOX";
        }
        if (id == R.id.tv_keyboard_punto) {
            return "PUNTO";
        }
        if (id == R.id.tv_keyboard_coma) {
            return "COMA";
        }
        if (id == R.id.tv_keyboard_punto_y_coma) {
            return "PUNTOCOMA";
        }
        if (id == R.id.tv_keyboard_dos_puntos) {
            return "DOSPUNTOS";
        }
        if (id == R.id.tv_keyboard_exclamacion) {
            return "EXCLAMACION";
        }
        if (id == R.id.tv_keyboard_interrogacion) {
            return "INTERROGACION";
        }
        if (id == R.id.iv_keyboard_return) {
            return "START_NEW_LINE";
        }
        if (id == R.id.tv_keyboard_space) {
            return "WHITESPACE";
        }
        if (id == R.id.iv_keyboard_backward_delete) {
            return "DELETE_LAST_LETTER";
        }
        if (id == R.id.iv_keyboard_delete_word_with_cursor) {
            return "DELETE_UNTIL_LAST_WHITESPACE";
        }
        if (id == R.id.tv_keyboard_arroba) {
            return "ARROBA";
        }
        if (id == R.id.tv_keyboard_guion) {
            return "GUION";
        }
        if (id == R.id.tv_keyboard_dolar) {
            return "DOLAR";
        }
        if (id == R.id.tv_keyboard_porcentaje) {
            return "PORCENTAJE";
        }
        if (id == R.id.tv_keyboard_parentesis_abrir) {
            return "PARENTESIS_ABRIR";
        }
        if (id == R.id.tv_keyboard_parentesis_cerrar) {
            return "PARENTESIS_CERRAR";
        }
        if (id == R.id.tv_keyboard_exclamacion_inicio) {
            return "EXCLAMACION_INICIO";
        }
        if (id == R.id.tv_keyboard_interrogacion_inicio) {
            return "INTERROGACION_INICIO";
        }
        if (id == R.id.tv_lowercase) {
            return "LOWERCASE";
        }
        if (id == R.id.tv_uppercase) {
            return "UPPERCASE";
        }
        if (id == R.id.tv_capitalize) {
            return "CAPITALIZE";
        }
        if (id == R.id.tv_results) {
            return "RESULTS";
        }
        if (id == R.id.iv_cursor_to_left) {
            return "CURSOR_TO_LEFT";
        }
        if (id == R.id.iv_cursor_to_right) {
            return "CURSOR_TO_RIGHT";
        }
        if (id == R.id.iv_cursor_line_up) {
            return "CURSOR_UP";
        }
        if (id == R.id.iv_cursor_line_down) {
            return "CURSOR_DOWN";
        }
        if (id == R.id.iv_keyboard_forward_delete) {
            return "FORWARD_DELETE";
        }
        if (id == R.id.tv_ins_smallkeyboard) {
            return "EXPAND";
        }

        return "";
    }

    /**
     * Only the eight image keys get an icon for the help dialog. Text keys and the checkbox get 0.
     */
    private int iconForId(int id) {
        if (id == R.id.iv_keyboard_return) return R.drawable.ic_keyboard_return_grey600_24dp;
        if (id == R.id.iv_keyboard_backward_delete) return R.drawable.ic_backspace_grey600_24dp;
        if (id == R.id.iv_keyboard_delete_word_with_cursor) return R.drawable.ic_close_box_grey600_24dp;
        if (id == R.id.iv_cursor_to_left) return R.drawable.ic_arrow_left_grey_rotate;
        if (id == R.id.iv_cursor_to_right) return R.drawable.ic_arrow_right_grey600_24dp;
        if (id == R.id.iv_cursor_line_up) return R.drawable.ic_arrow_up_grey_rotate;
        if (id == R.id.iv_cursor_line_down) return R.drawable.ic_arrow_down_grey_rotate;
        if (id == R.id.iv_keyboard_forward_delete) return R.drawable.ic_backspace_grey600_24dp_rotate;
        return 0;
    }

    private View viewForKey(String name) {
        // A switch on a null String throws NullPointerException, so null and empty names are
        // turned away before the switch.
        if (name == null || name.equals("")) {
            return null;
        }
        // This is the reverse of keyNameForId. It has 29 names, one per key including the
        // checkbox, which matches the 1 to 29 position loop in rebuildKeyboard.
        switch (name) {
            case "CHECK_BOX":
                return newLineCheckBox;
            case "PUNTO":
                return puntoView;
            case "COMA":
                return comaView;
            case "DOSPUNTOS":
                return dosPuntosView;
            case "PUNTOCOMA":
                return puntoComaView;
            case "EXCLAMACION":
                return exclamacionView;
            case "INTERROGACION":
                return interrogacionView;
            case "START_NEW_LINE":
                return returnView;
            case "WHITESPACE":
                return spaceView;
            case "DELETE_LAST_LETTER":
                return backspaceView;
            case "DELETE_UNTIL_LAST_WHITESPACE":
                return deleteWordView;
            case "ARROBA":
                return arrobaView;
            case "GUION":
                return guionView;
            case "DOLAR":
                return dolarView;
            case "PORCENTAJE":
                return porcentajeView;
            case "PARENTESIS_ABRIR":
                return parentesisAbrirView;
            case "PARENTESIS_CERRAR":
                return parentesisCerrarView;
            case "EXCLAMACION_INICIO":
                return exclamacionInicioView;
            case "INTERROGACION_INICIO":
                return interrogacionInicioView;
            case "LOWERCASE":
                return lowercaseView;
            case "UPPERCASE":
                return uppercaseView;
            case "CAPITALIZE":
                return capitalizeView;
            case "RESULTS":
                return resultsView;
            case "EXPAND":
                return expandView;
            case "CURSOR_TO_LEFT":
                return cursorLeftView;
            case "CURSOR_TO_RIGHT":
                return cursorRightView;
            case "CURSOR_UP":
                return cursorUpView;
            case "CURSOR_DOWN":
                return cursorDownView;
            case "FORWARD_DELETE":
                return forwardDeleteView;
            default:
                return null;
        }
    }

    private void findViews() {
        // This assumes activity is non-null, which holds when it is called from the constructor.
        // Ids missing from the current layout leave their fields null, and the bind and visibility
        // helpers skip null views.
        keyboardContainer = (LinearLayout) activity.findViewById(R.id.linear_keyboard_container);

        newLineCheckBox = (CheckBox) activity.findViewById(R.id.checkbox_keyboard_saltar_linea);
        if (newLineCheckBox != null) {
            // The checked state is set before the listener is attached, so restoring the saved
            // value does not trigger onCheckedChanged, its toast or a settings write.
            newLineCheckBox.setChecked(keyNewLineClick);
            newLineCheckBox.setOnLongClickListener(this);
            newLineCheckBox.setOnCheckedChangeListener(this);
        }

        // punto
        bindTextClick(puntoView = (TextView) activity.findViewById(R.id.tv_keyboard_punto));
        bindTextLongClick(puntoView);

        // coma
        bindTextClick(comaView = (TextView) activity.findViewById(R.id.tv_keyboard_coma));
        bindTextLongClick(comaView);

        // punto y coma
        bindTextClick(puntoComaView = (TextView) activity.findViewById(R.id.tv_keyboard_punto_y_coma));
        bindTextLongClick(puntoComaView);

        // dos puntos
        bindTextClick(dosPuntosView = (TextView) activity.findViewById(R.id.tv_keyboard_dos_puntos));
        bindTextLongClick(dosPuntosView);

        // exclamacion
        bindTextClick(exclamacionView = (TextView) activity.findViewById(R.id.tv_keyboard_exclamacion));
        bindTextLongClick(exclamacionView);

        // interrogacion
        bindTextClick(interrogacionView = (TextView) activity.findViewById(R.id.tv_keyboard_interrogacion));
        bindTextLongClick(interrogacionView);

        // deleteWordContainer
        bindImageClick(deleteWordView = (ImageView) activity
                .findViewById(R.id.iv_keyboard_delete_word_with_cursor));
        bindImageLongClick(deleteWordView);

        // backspaceButton
        bindImageClick(backspaceView = (ImageView) activity.findViewById(R.id.iv_keyboard_backward_delete));
        bindImageLongClick(backspaceView);

        // returnButton
        bindImageClick(returnView = (ImageView) activity.findViewById(R.id.iv_keyboard_return));
        bindImageLongClick(returnView);

        // spaceContainer
        bindTextClick(spaceView = (TextView) activity.findViewById(R.id.tv_keyboard_space));
        bindTextLongClick(spaceView);

        bindTextClick(arrobaView = (TextView) activity.findViewById(R.id.tv_keyboard_arroba));
        bindTextLongClick(arrobaView);

        bindTextClick(guionView = (TextView) activity.findViewById(R.id.tv_keyboard_guion));
        bindTextLongClick(guionView);

        bindTextClick(dolarView = (TextView) activity.findViewById(R.id.tv_keyboard_dolar));
        bindTextLongClick(dolarView);

        bindTextClick(porcentajeView = (TextView) activity.findViewById(R.id.tv_keyboard_porcentaje));
        bindTextLongClick(porcentajeView);

        bindTextClick(parentesisAbrirView = (TextView) activity.findViewById(R.id.tv_keyboard_parentesis_abrir));
        bindTextLongClick(parentesisAbrirView);

        bindTextClick(parentesisCerrarView = (TextView) activity.findViewById(R.id.tv_keyboard_parentesis_cerrar));
        bindTextLongClick(parentesisCerrarView);

        bindTextClick(exclamacionInicioView = (TextView) activity.findViewById(R.id.tv_keyboard_exclamacion_inicio));
        bindTextLongClick(exclamacionInicioView);

        bindTextClick(interrogacionInicioView = (TextView) activity.findViewById(R.id.tv_keyboard_interrogacion_inicio));
        bindTextLongClick(interrogacionInicioView);

        bindTextClick(lowercaseView = (TextView) activity.findViewById(R.id.tv_lowercase));
        bindTextLongClick(lowercaseView);

        bindTextClick(uppercaseView = (TextView) activity.findViewById(R.id.tv_uppercase));
        bindTextLongClick(uppercaseView);

        bindTextClick(capitalizeView = (TextView) activity.findViewById(R.id.tv_capitalize));
        bindTextLongClick(capitalizeView);

        bindTextClick(resultsView = (TextView) activity.findViewById(R.id.tv_results));
        bindTextLongClick(resultsView);

        bindTextClick(expandView = (TextView) activity.findViewById(R.id.tv_ins_smallkeyboard));
        bindTextLongClick(expandView);

        bindImageClick(cursorLeftView = (ImageView) activity.findViewById(R.id.iv_cursor_to_left));
        bindImageLongClick(cursorLeftView);

        bindImageClick(cursorRightView = (ImageView) activity.findViewById(R.id.iv_cursor_to_right));
        bindImageLongClick(cursorRightView);

        bindImageClick(cursorUpView = (ImageView) activity.findViewById(R.id.iv_cursor_line_up));
        bindImageLongClick(cursorUpView);

        bindImageClick(cursorDownView = (ImageView) activity.findViewById(R.id.iv_cursor_line_down));
        bindImageLongClick(cursorDownView);

        bindImageClick(forwardDeleteView = (ImageView) activity.findViewById(R.id.iv_keyboard_forward_delete));
        bindImageLongClick(forwardDeleteView);
    }

    private String readText() {
        // With no listener, the text reads as empty, so the validateNotEmpty callers show the
        // empty-box message.
        return listener != null ? listener.getText() : "";
    }

    private int readCursorPosition() {
        // A missing listener reads as cursor 0 rather than negative, so the cursor guards still
        // pass. The edits then find no Editable and do nothing.
        return listener != null ? listener.getSelectedIndex() : 0;
    }

    private int readSelectionEnd() {
        return listener != null ? listener.getSelectionEnd() : 0;
    }

    private Editable readEditable() {
        return listener != null ? listener.getInputText() : null;
    }

    private EditText readEditText() {
        return listener != null ? listener.getEditTextView() : null;
    }

    private void insertText(String str) {
        // A negative cursor stops the insert before anything changes. The text goes in at the
        // cursor, so with "hola" and the cursor at 4, the period key gives "hola.".
        int cursorPos = readCursorPosition();
        if (cursorPos < 0) {
            return;
        }

        Editable et = readEditable();
        if (et != null) {
            try {
                // An index outside the text makes Editable.insert throw; the exception is logged
                // and the change is still reported below.
                et.insert(cursorPos, str);
            } catch (Exception e) {
                AppUtils.logError(tag, "ko" + e);
            }
        } else {
            // With no Editable, the host's appendFallback receives the string instead of an insert
            // at the cursor.
            appendText(str);
        }

        // markChanged(true) and refresh run after both the insert path and the fallback path.
        notifyChanged();
    }

    private void moveCursorRight() {
        if (!validateNotEmpty(readText())) {
            return;
        }

        int cursor = cursorPositionOrZero();
        // The new position is not compared with the text length, so the listener's moveCursorTo
        // decides what happens at the end. With "hola" and the cursor at 4, it receives 5.
        int newCursor = cursor + 1;

        moveCursor(newCursor);
    }

    public void moveCursorLeft() {
        if (!validateNotEmpty(readText())) {
            return;
        }

        int cursor = cursorPositionOrZero();
        int newCursor = cursor - 1;
        // At position 0 there is nothing to the left, so the request is dropped instead of sending
        // -1 to the listener.
        if (newCursor < 0) {
            return;
        }

        moveCursor(newCursor);
    }

    // moves the cursor one line up
    private void moveToLineStart() {
        if (!validateNotEmpty(readText())) {
            return;
        }

        EditText editText = readEditText();
        if (editText != null) {
            // EditTextCursorHelper computes the target offset from the EditText's own line layout,
            // which is why this step needs the view and not just the text.
            moveCursor(EditTextCursorHelper.getPreviousLineCursorOffset(editText));
        }
    }

    // moves the cursor one line down
    private void moveToLineEnd() {
        if (!validateNotEmpty(readText())) {
            return;
        }

        EditText editText = readEditText();
        if (editText != null) {
            moveCursor(EditTextCursorHelper.getNextLineCursorOffset(editText));
        }
    }

    private void moveCursor(int newPos) {
        if (listener != null) {
            // The cursor is moved first and the display refreshed afterwards, so the refresh shows
            // the new position.
            listener.moveCursorTo(newPos);
            listener.refresh();
        }
    }

    private int cursorPositionOrZero() {
        int cursorPosition = readCursorPosition();
        // A negative cursor is treated as 0 and the host's cursor is moved there too. For example,
        // moveCursorRight starting from -1 moves to 0 here and then to 1.
        if (cursorPosition < 0) {
            cursorPosition = 0;
            moveCursor(cursorPosition);
        }
        return cursorPosition;
    }

    public void insertNewLine() {
        // The line break comes from a string resource and goes through insertText, so it lands at
        // the cursor and marks the text as changed.
        String str = resources.getString(R.string.salto_linea_n);
        insertText(str);
    }

    private void deleteBackward() {
        int index = readCursorPosition();
        // Index 0 has nothing before it, and a negative index means no cursor, so both do nothing.
        // With "hola" and cursor 2, delete(1, 2) gives "hla".
        if (index <= 0) {
            return;
        }

        Editable et = readEditable();
        if (et != null) {
            try {
                et.delete(index - 1, index);
            } catch (Exception e) {
                AppUtils.logError(tag, "ko "+e);
            }
        }
    }

    public void deleteWordBackward() {
        Editable et = readEditable();
        if (et != null) {
            String text = et.toString();
            // Empty text shows the empty-box message and skips the word search.
            if (!validateNotEmpty(text)) {
                return;
            }
            int cursorPos = readCursorPosition();
            // WordUtils returns the start and end of the span to remove around the cursor, or null
            // when it finds none, in which case nothing changes.
            int[] boundaries = WordUtils.findWordBounds(text, cursorPos);
            if (boundaries == null) {
                return;
            }
            replaceRange(et, boundaries, "");

            // If the start equals the end, the replace above removed nothing, so one character
            // before the cursor is deleted instead. deleteBackward reads the cursor again rather
            // than using cursorPos.
            if (boundaries[0] == boundaries[1]) {
                deleteBackward();
            }
        }
    }

    private void replaceRange(Editable et, int[] boundaries, String replacement) {
        if (et == null || boundaries == null) {
            return;
        }
        try {
            // boundaries[0] is the start and boundaries[1] the end of the span given to
            // Editable.replace. An out-of-range span throws, and the exception is logged instead
            // of propagating.
            et.replace(boundaries[0], boundaries[1], replacement);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko "+e);
        }
    }

    private void deleteForward() {
        int startSelection = readCursorPosition();
        if (startSelection < 0) {
            return;
        }
        Editable et = readEditable();
        if (et != null) {
            // The cursor must sit before the last character. With "hola" (length 4), cursor 3
            // removes "a", while cursor 4 shows the end message.
            if (startSelection > (et.length() - 1)) {
                showMessage(R.string.end);
                return;
            }
            try {
                // Removes exactly one character after the cursor. No markChanged or refresh call
                // follows here.
                et.delete(startSelection, startSelection + 1);
            } catch (Exception e) {
                AppUtils.logError(tag, "ko "+e);
            }
        }
    }

    private void lowercaseWord() {
        String str = readText();
        // The three case keys check for empty text first. Each then works on the word or selection
        // found by WordUtils.findWordRange from the selection start and end.
        if (!validateNotEmpty(str)) {
            return;
        }
        lowercaseWordAtCursor(str);
    }

    private void uppercaseWord() {
        String str = readText();
        if (!validateNotEmpty(str)) {
            return;
        }
        uppercaseWordAtCursor(str);
    }

    private void capitalizeWord() {
        String str = readText();
        if (!validateNotEmpty(str)) {
            return;
        }

        // The capitalized form from WordUtils.capitalize replaces the same range that extractWord
        // read, so the span's length stays tied to that range.
        replaceWithCapitalized(str);
    }

    private void replaceWithCapitalized(String str) {
        int cursorPos = readCursorPosition();
        int endSelection = readSelectionEnd();
        if (cursorPos < 0) {
            return;
        }

        Editable et = readEditable();
        int[] boundaries = WordUtils.findWordRange(str, cursorPos, endSelection);
        String strSelected = WordUtils.extractWord(str, boundaries);
        String capitalized = WordUtils.capitalize(strSelected);

        replaceRange(et, boundaries, capitalized);
    }

    private void lowercaseWordAtCursor(String str) {
        int cursorPos = readCursorPosition();
        int endSelection = readSelectionEnd();
        if (cursorPos < 0) {
            return;
        }

        Editable et = readEditable();
        int[] boundaries = WordUtils.findWordRange(str, cursorPos, endSelection);
        // The lowercase text comes from extractWordAt, while the replaced range comes from
        // findWordRange.
        String strSelected = WordUtils.extractWordAt(str, cursorPos, endSelection);

        try {
            // toLowerCase without a Locale argument follows the device's default locale.
            strSelected = strSelected.toLowerCase();
        } catch (Exception e) {
            AppUtils.logError(tag, "ko "+e);
        }

        replaceRange(et, boundaries, strSelected);
    }

    private void uppercaseWordAtCursor(String str) {
        int cursorPos = readCursorPosition();
        int endSelection = readSelectionEnd();
        if (cursorPos < 0) {
            return;
        }

        Editable et = readEditable();
        int[] boundaries = WordUtils.findWordRange(str, cursorPos, endSelection);
        String strSelected = WordUtils.extractWord(str, boundaries);

        try {
            // Like the lowercase path, this uses the default locale. It reads the text with
            // extractWord on the same boundaries that are then replaced.
            strSelected = strSelected.toUpperCase();
        } catch (Exception e) {
            AppUtils.logError(tag, "ko "+e);
        }

        replaceRange(et, boundaries, strSelected);
    }

    public void openFileLocation() {
        if (listener != null) {
            String absPathAndroid = listener.getAbsolutePath();
            // A null or empty path is logged and nothing opens. Otherwise the path is handed to
            // InsertFragment, which requires the activity to be an AppCompatActivity because of
            // the cast.
            if (absPathAndroid == null || absPathAndroid.length() <= 0) {
                AppUtils.logError(tag, "ko absPathAndroid null");
                return;
            }
            InsertFragment.showInActivity((AppCompatActivity) activity, absPathAndroid);
        } else {
            AppUtils.logError(tag, "ko listener null");
        }
    }

    private boolean validateNotEmpty(String str) {
        // Failing input shows the text_box_is_empty message through the listener, so callers only
        // need to return when this reports false.
        if (FileNameUtils.isEmpty(str)) {
            showMessage(R.string.text_box_is_empty);
            return false;
        }

        return true;
    }

    private void showKeyHelp(int id, String str, String desc) {
        String keyName = keyNameForId(id);
        int iconResId = iconForId(id);
        // The name and icon are computed first, but nothing shows after releaseReferences, because
        // the dialog needs both resources and layout.
        if (resources == null || layout == null) {
            return;
        }
        // The layout prefs turn the key name into the position text shown in the dialog; for an
        // unknown id this is called with an empty name.
        String positionText = layout.getPositionText(keyName);
        // Null and empty label and description are both passed on as empty strings.
        String textKey = str != null && str.length() > 0 ? str : "";
        String resDescription = desc != null && desc.length() > 0 ? desc : "";
        KeyboardOrderFragment.showDialog((AppCompatActivity) activity, keyName, positionText, textKey,
                resDescription, iconResId);
    }

    private void showMessage(int resId) {
        if (listener != null) {
            listener.showMessage(resId);
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            // The text is flagged as modified before the refresh, so the host's redraw can already
            // reflect the change.
            listener.markChanged(true);
            listener.refresh();
        }
    }

    private void appendText(String str) {
        if (listener != null) {
            // Only reached from insertText when no Editable is available.
            listener.appendFallback(str);
        }
    }

    private void bindTextClick(TextView tv) {
        if (tv != null) {
            tv.setOnClickListener(this);
        }
    }

    private void bindImageClick(ImageView iv) {
        if (iv != null) {
            iv.setOnClickListener(this);
        }
    }

    private void setTextVisible(TextView tv, boolean visible) {
        if (tv != null) {
            // GONE is used instead of INVISIBLE so a hidden key leaves no gap in the row.
            tv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setImageVisible(ImageView iv, boolean visible) {
        if (iv != null) {
            iv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void bindTextLongClick(TextView tv) {
        if (tv != null) {
            tv.setOnLongClickListener(this);
        }
    }

    private void bindImageLongClick(ImageView iv) {
        if (iv != null) {
            iv.setOnLongClickListener(this);
        }
    }

    private void applyLayoutSettings() {
        if (layout != null) {
            // Applies one stored visibility flag to each of the 29 keys. The checkbox goes through
            // setLayoutVisible, and the EXPAND key through isViewInsert.
            setLayoutVisible(layout.isViewCheckBoxMakeNewLine());
            setPuntoVisible(layout.isViewPunto());
            setComaVisible(layout.isViewComa());
            setPuntoComaVisible(layout.isViewPuntoYComa());
            setDosPuntosVisible(layout.isViewDosPuntos());
            setExclamacionVisible(layout.isViewExclamacion());
            setInterrogacionVisible(layout.isViewInterrogacion());
            setDeleteWordVisible(layout.isViewDeleteUntilLastWhiteSpace());
            setBackspaceVisible(layout.isViewDeleteLastLetter());
            setNewLineVisible(layout.isViewStarNewLine());
            setSpaceVisible(layout.isViewWhiteSpace());
            setArrobaVisible(layout.isViewArroba());
            setGuionVisible(layout.isViewGuion());
            setDolarVisible(layout.isViewDolar());
            setPorcentajeVisible(layout.isViewPorcentaje());
            setParentesisAbrirVisible(layout.isViewParentesisAbrir());
            setParentesisCerrarVisible(layout.isViewParentesisCerrar());
            setExclamacionInicioVisible(layout.isViewExclamacionInicio());
            setInterrogacionInicioVisible(layout.isViewInterrogacionInicio());
            setLowercaseVisible(layout.isViewLowercase());
            setUppercaseVisible(layout.isViewUppercase());
            setCapitalizeVisible(layout.isViewCapitalize());
            setResultsVisible(layout.isViewResults());
            setCursorLeftVisible(layout.isViewCursorToLeft());
            setCursorRightVisible(layout.isViewCursorToRight());
            setCursorUpVisible(layout.isViewCursorUp());
            setCursorDownVisible(layout.isViewCursorDown());
            setForwardDeleteVisible(layout.isViewForwardDelete());
            setExpandVisible(layout.isViewInsert());
        }
    }

    private void resetKeyboardState() {
        if (layout != null) {
            // Only the visibility flags go back to their defaults here. Positions are reset
            // separately by resetKeyboard.
            layout.setDefaultViews();
        }
    }

    public void rebuildKeyboard() {
        // Nothing is rebuilt before findViews has found the container or after releaseReferences.
        if (keyboardContainer == null) {
            return;
        }
        // Android's addView throws if a view still has a parent, so the container is emptied
        // before the same key views are added again in the new order.
        keyboardContainer.removeAllViews();
        // The visibility flags are applied before re-adding, so hidden keys are added as GONE and
        // take no space.
        applyLayoutSettings();

        // key positions run from 1 to 29
        for (int i = 1; i <= 29; i++) {
            // A position with no stored name, or with a name viewForKey does not know, is logged
            // as "VIEW NULL" plus the position and leaves that slot empty. If two positions named
            // the same key, the second addView would find the view already attached and throw.
            String keyName = layout != null ? layout.getNameAtPosition(i) : null;
            View view = viewForKey(keyName);
            if (view != null) {
                keyboardContainer.addView(view);
            } else {
                AppUtils.logError(tag, "VIEW NULL" + i);
            }
        }
    }

}
