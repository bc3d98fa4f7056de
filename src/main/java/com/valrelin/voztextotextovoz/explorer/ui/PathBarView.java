/*
 * Maintains a breadcrumb bar: a home TextView plus a horizontal LinearLayout with one TextView per
 * path segment, where each segment's view id is its position in the container. addPathView appends
 * a segment in the selected colour, dims the previous one and scrolls fully right after the next
 * layout pass. Clicks report the segment index to PathBarListener. A home click clears every
 * segment and reports onHomeClicked, and a long press on home reports onHomeLongClicked. Views are
 * looked up from the activity once, at construction.
 */
package com.valrelin.voztextotextovoz.explorer.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import app.ui3.AppUtils;

class PathBarView implements View.OnClickListener, View.OnLongClickListener {

    public interface PathBarListener {
        void onPathClicked(int position);
        void onHomeClicked();
        void onHomeLongClicked();
    }

    private final String tag = getClass().getSimpleName();
    private Activity activity;
    private PathBarListener listener;
    private final int normalColor;
    private final int selectedColor;

    private TextView homeView;
    private LinearLayout pathContainer;

    PathBarView(Activity act, int normalColor, int selectedColor, PathBarListener listener) {
        this.activity = act;
        this.listener = listener;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        bindViews(act);
    }

    /**
     * Labels longer than 21 characters keep their first 21 and gain the ellipsis string, so a
     * 30-character label becomes 21 characters plus the suffix. Null and short labels pass through
     * unchanged.
     */
    private String truncatePath(String path) {
        String finalPath = path;
        if (finalPath != null && finalPath.length() > 21) {
            try {
                finalPath = finalPath.substring(0, 21);
            } catch (Exception e) {
                AppUtils.logError(tag, "ko " + e);
            }
            if (activity != null) {
                finalPath += activity.getResources().getString(R.string.puntos_suspensivos);
            }
        }
        return finalPath;
    }

    private String formatPathLabel(String path) {
        return "  ❯  " + path;
    }

    /**
     * Truncation applies to the already-prefixed label, so the prefix counts toward the 21
     * characters.
     */
    private TextView createPathView(String text, int index) {
        AppUtils.logInfo(tag, "initTVProgrammatically " + index);
        String finalText = truncatePath(text);

        TextView tv = new TextView(activity);
        // The view id is its position in the path container
        tv.setId(index);
        tv.setText(finalText);
        tv.setOnClickListener(this);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tv;
    }

    private void bindViews(Activity act) {
        homeView = act.findViewById(R.id.tv_home_explorer);
        if (homeView != null) {
            homeView.setOnClickListener(this);
            homeView.setOnLongClickListener(this);
        }
        pathContainer = act.findViewById(R.id.linear_explorer_container_for_scroll);
    }

    /**
     * index is expected to match the position the new view takes in the container. The previous
     * segment is found by id index - 1, so index 0 has no predecessor to dim.
     */
    void addPathView(String nextPath, int index) {
        AppUtils.logInfo(tag, "addNewTextViewFileIn index: " + index);

        String labelText = formatPathLabel(nextPath);
        TextView tv = createPathView(labelText, index);
        tv.setTextColor(selectedColor);

        if (pathContainer != null) pathContainer.addView(tv);

        int previousIndex = index - 1;
        if (previousIndex >= 0) {
            TextView previous = activity.findViewById(previousIndex);
            if (previous != null) previous.setTextColor(normalColor);
        }

        // The listener removes itself on its first call, so each added segment triggers exactly
        // one scroll to the end once the new view has been laid out.
        final HorizontalScrollView scrollView = activity.findViewById(R.id.horizontal_scroll_explorer);
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (scrollView != null) {
                    scrollView.removeOnLayoutChangeListener(this);
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }
        });
    }

    /**
     * The id is used directly as a child position, which relies on ids matching positions.
     */
    private void setChildSelectedColor(int viewId) {
        View child = pathContainer.getChildAt(viewId);
        if (child != null && child instanceof TextView) {
            ((TextView) child).setTextColor(selectedColor);
        }
    }

    void setHomeSelected() {
        if (homeView != null) homeView.setTextColor(selectedColor);
    }

    void setHomeUnselected() {
        if (homeView != null) homeView.setTextColor(normalColor);
    }

    void removeAllPathViews() {
        AppUtils.logInfo(tag, "removeAllTVs");
        if (pathContainer != null) pathContainer.removeAllViews();
    }

    /**
     * Positions with no child are ignored. Removing a child shifts later children's positions but
     * not their ids.
     */
    void removePathViewAt(int position) {
        AppUtils.logInfo(tag, "removeTV " + position);
        if (pathContainer != null && pathContainer.getChildAt(position) != null) {
            pathContainer.removeViewAt(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Home is recognised by its resource id; any other clicked view is treated as a path
        // segment whose id is its index.
        if (v == null) return;

        int id = v.getId();
        if (id == R.id.tv_home_explorer) {
            removeAllPathViews();
            setHomeSelected();
            if (listener != null) listener.onHomeClicked();
            return;
        }

        setChildSelectedColor(id);
        if (listener != null) listener.onPathClicked(id);
    }

    @Override
    public boolean onLongClick(View v) {
        // Only a long press on home is consumed; other views return false so default handling
        // continues.
        if (v != null && v.getId() == R.id.tv_home_explorer) {
            if (listener != null) listener.onHomeLongClicked();
            return true;
        }
        return false;
    }

    public void releaseReferences() {
        listener = null;
        activity = null;
    }
}
