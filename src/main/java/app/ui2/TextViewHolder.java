/*
 * Holds one text row, sets its padding and text size once at creation, fills in the text on each
 * bind, and reports clicks on the whole row by adapter position.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.util.List;

import app.ui3.AppUtils;

class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    interface ClickListener {
        void onItemClick(int position);
    }

    private final TextView textView;
    private final String tag = this.getClass().getSimpleName();
    private final ClickListener listener;

    TextViewHolder(View itemView, Activity activity, int textSize, ClickListener listener) {
        super(itemView);
        this.listener = listener;

        textView = itemView.findViewById(R.id.tv_alone);
        if (activity != null && textView != null) {
            // 5 dp is converted to pixels for this device and applied to all four sides.
            int padding = AppUtils.dpToPx(activity.getResources(), 5);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(textSize);
        }

        itemView.setOnClickListener(this);
    }

    void bindText(List<String> items, int position) {
        AppUtils.logInfo(tag, "bindData");
        // A null list leaves the row's current text as it is.
        if (items != null) {
            String text = "";
            try {
                // An out-of-range position is logged, and the row then shows an empty string.
                text = items.get(position);
            } catch (Exception e) {
                AppUtils.logError(tag, "ko " + e);
            }
            if (textView != null) textView.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        // Sends the row's current adapter position, not the position it was bound at.
        if (listener != null) listener.onItemClick(getAdapterPosition());
    }
}
