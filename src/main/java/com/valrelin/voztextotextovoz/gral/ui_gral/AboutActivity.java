/*
 * Shows the About screen. After the base initialization it writes the app name and version into a
 * label. It also turns the credits label into an underlined link that opens an info dialog with
 * the credits text.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import base.BaseActivity;

import app.ui3.IntentUtils;

public class AboutActivity extends BaseActivity
        implements View.OnClickListener {

    private void initViews() {
        TextView tvAppNameAndVersion = (TextView) findViewById(R.id.tv_app_name_and_version);
        // Each view is null-checked, so a layout without this label still opens without error.
        if (tvAppNameAndVersion != null) tvAppNameAndVersion.setText(getAppNameAndVersion());

        TextView tvContact = findViewById(R.id.tv_credits);
        if (tvContact != null) {
            tvContact.setOnClickListener(this);
            // OR-ing the underline flag keeps whatever paint flags the label already has and only
            // adds underlining, so the text reads as a link.
            tvContact.setPaintFlags(tvContact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public static void start(Activity activity) {
        IntentUtils.startActivityNewTask(activity, AboutActivity.class);
    }

    private void showCredits() {
        // Missing resources or message texts give empty strings, so the dialog still opens with a
        // blank title or body instead of throwing.
        String title = resources != null ? resources.getString(R.string.credits) : "";
        String message = messageTexts != null ? messageTexts.creditsText() : "";
        showInfoDialog(title, message);
    }


    // LISTENER ++
    @Override
    public void onClick(View view) {
        // Only the credits label registers this listener; any other id falls through with no
        // action.
        if (view == null) return;
        int id = view.getId();
        if (id == R.id.tv_credits) showCredits();
    }
    // LISTENER --

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        // Views are looked up only after the base initialization has run.
        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getTitleRes() {
        return R.string.about;
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }
}
