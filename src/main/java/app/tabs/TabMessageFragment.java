/*
 * Fallback page that inflates the message layout, makes its message panel visible and sets a fixed
 * English text asking the user to report a bug to the developer.
 */
package app.tabs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrelin.voztextotextovoz.R;

public class TabMessageFragment extends Fragment {

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.msg_layout, container, false);
        RelativeLayout relativeMsgLayout = rootView.findViewById(R.id.relative_msg_staff);
        relativeMsgLayout.setVisibility(View.VISIBLE);

        TextView msg01 = rootView.findViewById(R.id.tv_msg01);
        // The literal is not a string resource, which the SetTextI18n suppression above allows.
        msg01.setText("Please contact developer to inform for this bug");

        return rootView;
    }
}
