/*
 * Shows the privacy policy screen. After the base setup runs, the policy text view is filled by
 * PrivacyPolicyHelper and made clickable, and a button is labelled that reveals a second content
 * view. Taps on the policy text reach onClick, which opens the policy through the helper. Button
 * taps go to showPolicyContent instead. launch starts this screen as a new task.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import base.BaseActivity;

import app.ui3.IntentUtils;
import app.ui3.PrivacyPolicyHelper;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener
{
    @Override protected int getTitleRes() { return R.string.privacy_policy; }
    @Override protected boolean shouldUseTabs() {return true;}

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void onInitialize( Bundle savedInstanceState )
    {
        super.onInitialize( savedInstanceState );
        // Runs after super.onInitialize so the view lookups and the resources field are used only
        // once the base setup has finished.
        setupPolicyView();
    }

    private void setupPolicyView()
    {
        View tvPrivacyPolicy = findViewById( R.id.tv_private_policy );
        if( tvPrivacyPolicy != null )
        {
            ( (TextView)tvPrivacyPolicy ).setOnClickListener( this );
        }
        PrivacyPolicyHelper.showPrivacyText( (TextView)tvPrivacyPolicy, resources, false );

        setupShowButton();
    }

    private void setupShowButton()
    {
        final Button btnShow = findViewById( R.id.btn_show_copy_privacy_policy );
        if( btnShow != null )
        {
            // The label is two string resources joined by one space, for example "Show" + " " +
            // "Privacy policy" gives "Show Privacy policy".
            String labelShow =
                    resources.getString( R.string.show ) + " " + resources.getString( R.string.privacy_policy );
            btnShow.setText( labelShow );
            // The method reference sends button taps straight to showPolicyContent, so onClick
            // never sees this button and only has to handle the policy text view.
            btnShow.setOnClickListener( this::showPolicyContent );
        }
    }

    private void showPolicyContent( View view )
    {
        View tvPrivacyPolicyContent = findViewById(R.id.tv_private_policy_content);
        if( tvPrivacyPolicyContent != null )
        {
            // Only reveals the content; nothing in this class hides it again, so repeated taps
            // have no further effect.
            tvPrivacyPolicyContent.setVisibility( View.VISIBLE );
        }
    }

    public static void launch( Activity activity )
    {
        IntentUtils.startActivityNewTask( activity, PrivacyPolicyActivity.class );
    }

    @Override
    public void onClick( View v )
    {
        // Dispatches on the view id, so any other view registered with this listener is ignored.
        if( v == null ) return;
        int idId = v.getId();
        if( idId == R.id.tv_private_policy )
        {
            PrivacyPolicyHelper.openPrivacyPolicy( this );
        }
    }
}
