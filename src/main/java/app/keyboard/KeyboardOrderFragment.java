/*
 * Shows a dialog that lets the user move a keyboard key to a new position from 1 to 29.
 * newInstance packs the key's data into a Bundle, onCreate reads it back, and onContentViewCreated
 * puts it into the layout's views and keeps the position EditText. When the Swap button is
 * pressed, swapPosition reads that EditText and reports the outcome to the hosting Activity, which
 * onAttach casts to OrderListener. The listener is set in onAttach and cleared in onDetach, so
 * every callback checks it for null.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import app.dialog.BaseDialogFragment;
import app.dialog.BaseMessageDialogFragment;
import app.ui3.AppUtils;

public class KeyboardOrderFragment extends BaseMessageDialogFragment {

    private static final String ARG_VIEW_NAME = "ARG_VIEW_NAME";
    private static final String ARG_ACTUAL_POS = "ARG_ACTUAL_POS";
    private static final String ARG_TEXT_HAS = "ARG_TEXT_HAS";
    private static final String ARG_EXPLANATION = "ARG_EXPLANATION";
    private static final String ARG_DRAWABLE = "ARG_DRAWABLE";

    /**
     * Null when the host context is not an Activity, and null again after onDetach.
     */
    private OrderListener listener;

    private String viewName;
    private String actualPosition;
    private String textHas;
    private String explanation;
    /**
     * 0 means no icon; Bundle.getInt also returns 0 when the key is missing.
     */
    private int drawableRes;

    /**
     * Null until onContentViewCreated runs; swapPosition does nothing when it is null.
     */
    private EditText etPosition;
    private Resources resources;

    /**
     * Builds the label above the input. For actualPosition "5" it gives the actual_position text,
     * " 5", a newline, the swap_with_position and one_to_ texts, and then "29)". If
     * getResourcesSafe also yields null, the label is an empty string.
     */
    private String getKeyboardKeysDialogTitle() {
        if (resources == null) resources = getResourcesSafe();

        if (resources != null) {
            String title = resources.getString(R.string.actual_position) + " " + actualPosition;
            title += "\n" + resources.getString(R.string.swap_with_position);
            title += " " + resources.getString(R.string.one_to_);
            title += "29)";

            return title;
        } else {
            return "";
        }
    }

    // factory method for the fragment newInstance
    static KeyboardOrderFragment newInstance(String viewName, String actualPosition, String textHas,
                                             String explanation, int drawableRes) {
        KeyboardOrderFragment fragment = new KeyboardOrderFragment();
        Bundle args = new Bundle();

        args.putString(ARG_VIEW_NAME, viewName);
        args.putString(ARG_ACTUAL_POS, actualPosition);
        args.putString(ARG_TEXT_HAS, textHas);
        args.putString(ARG_EXPLANATION, explanation);
        args.putInt(ARG_DRAWABLE, drawableRes);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends exactly one callback for non-empty input. Text that fails to parse, such as "abc" or a
     * number too large for an int, leaves positionToSwap at 0. It then takes the out-of-range
     * branch, the same as "0" or "30".
     */
    private void swapPosition(EditText editText) {
        if (editText != null) {
            String value = editText.getText().toString();
            if (value != null && value.length() > 0) {
                int positionToSwap = 0;

                try {
                    positionToSwap = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // valid positions are 1 to 29
                if (positionToSwap > 0 && positionToSwap <= 29) {
                    if (listener != null)
                        listener.onSwap(viewName, positionToSwap);
                } else {
                    // Follows the same pattern as the title. If resources is null, the listener
                    // gets an empty message.
                    String positionError = "";
                    if (resources != null) {
                        positionError = resources.getString(R.string.error_position_out_of_range);
                        positionError += "\n";
                        positionError += resources.getString(R.string.one_to_);
                        positionError += "29)";
                    }

                    if (listener != null)
                        listener.onPathChosen(positionError);
                }

            } else {
                // Passes a string resource id, not resolved text.
                if (listener != null)
                    listener.onItemClicked(R.string.text_box_is_empty);
            }
        }
    }

    static void showDialog(AppCompatActivity activity, String viewName, String actualPosition,
                           String textHas, String explanation, int drawableRes) {
        // The fragment is built through newInstance, so its fields are filled from arguments in
        // onCreate, including after the dialog is recreated.
        BaseDialogFragment.showFragment(activity, newInstance(viewName, actualPosition, textHas, explanation, drawableRes));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.keyboard_order_layout;
    }

    @Override
    protected void onBeforeBuild() {
        // Sets the inherited titleResId before the base class builds the dialog.
        titleResId = R.string.swap_with_position;
    }

    @Override
    protected void onBuildDialog(AlertDialog.Builder builder) {
        applyDialogArgs(builder);
        addContentView(builder);
        addOkButton(builder);

        if (builder!=null){
            // The dialog is dismissed whether or not the input is valid; errors are reported only
            // through the listener.
            builder.setPositiveButton(R.string.swap, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    swapPosition(etPosition);
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    protected void onContentViewCreated(View rootView) {
        TextView tvText = (TextView) rootView.findViewById(R.id.tv_order_text);
        if (tvText != null) {
            tvText.setText(textHas);
            try {
                // A value of 0 skips the icon. Otherwise it goes on the left, and the padding of 8
                // is in pixels.
                if (drawableRes != 0) {
                    tvText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
                    tvText.setCompoundDrawablePadding(8);
                }
            } catch (Exception e) {
                AppUtils.logError(simpleName, "ko " + e);
            }
        }

        TextView tvExplanation = (TextView) rootView.findViewById(R.id.tv_order_explanation);
        if (tvExplanation != null) {
            // GONE, not INVISIBLE, so an empty or null explanation takes up no space in the
            // layout.
            if (explanation != null && explanation.length() > 0) {
                tvExplanation.setVisibility(View.VISIBLE);
                tvExplanation.setText(explanation);
            } else {
                tvExplanation.setVisibility(View.GONE);
            }
        }

        TextView tvTitleForEt = (TextView) rootView.findViewById(R.id.tv_order_title_for_et);
        if (tvTitleForEt != null) {
            tvTitleForEt.setText(getKeyboardKeysDialogTitle());
        }

        etPosition = (EditText) rootView.findViewById(R.id.et_order_position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other contexts leave listener null, so the callbacks are skipped without error. A host
        // Activity that does not implement OrderListener makes attachment fail with its own name
        // in the message.
        if (context instanceof Activity) {
            try {
                listener = (OrderListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement " + KeyboardOrderFragment.class.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so swapPosition can build its error message without asking for Resources
        // again.
        resources = getResources();

        // With no arguments, the String fields stay null and drawableRes stays 0.
        if (getArguments() != null) {
            viewName = getArguments().getString(ARG_VIEW_NAME);
            actualPosition = getArguments().getString(ARG_ACTUAL_POS);
            textHas = getArguments().getString(ARG_TEXT_HAS);
            explanation = getArguments().getString(ARG_EXPLANATION);
            drawableRes = getArguments().getInt(ARG_DRAWABLE);
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so later button clicks cannot reach a detached Activity.
        listener = null;
        super.onDetach();
    }

    //##############################################################################################
    // Listeners
    //##############################################################################################

    public interface OrderListener {
        void onSwap(String viewName, int positionToSwap);

        void onPathChosen(String message);

        void onItemClicked(int stringToSpeech);
    }

}
