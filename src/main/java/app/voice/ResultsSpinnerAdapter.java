/*
 * Spinner adapter for recognition alternatives that recolours the closed spinner's view.
 */
package app.voice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The recognition alternatives in the results spinner, written in the results colour.
 */
class ResultsSpinnerAdapter extends ArrayAdapter<String> {

    private final int textColor;

    ResultsSpinnerAdapter(Activity activity, Context context, String[] results, int textColor) {
        super(activity, android.R.layout.simple_spinner_item, results);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.textColor = textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_spinner_item's root is a TextView, so the cast holds. Drop-down rows come from
        // getDropDownView, which is not overridden, so they keep the default colour.
        View view = super.getView(position, convertView, parent);
        ((TextView) view).setTextColor(textColor);
        return view;
    }
}
