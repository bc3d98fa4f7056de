/*
 * Base for the info screens. It finds the activity and its resources, swaps the built-in English
 * labels for resource strings, and then lets a subclass inflate its layout and bind views. In
 * onCreate it resolves the activity, and it tries again in onCreateView if the activity was
 * missing. onCreateView runs loadStrings, through initActivity, before bindViews, so subclasses
 * bind views with labels that are already loaded. Actions and results go to the host through
 * InfoBaseListener, which onAttach requires and onDetach clears.
 */
package app.info;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.valrelin.voztextotextovoz.R;

import app.ui.MessageTexts;

import app.ui3.FileNameUtils;

public abstract class InfoBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * These fields are package-private so subclasses in this package can read them directly.
     */
    Activity activity;
    Resources resources;
    InfoBaseListener listener;

    MessageTexts labelFormatter;
    /**
     * These defaults stay in use whenever resources cannot be obtained.
     */
    String voiceToTextLabel = "VOICE TO TEXT";
    String textToVoiceLabel = "TEXT TO VOICE";

    String preferencesLabel = "Preferences";

    /**
     * Does nothing when getActivity returns null. loadStrings runs even when resources is null,
     * because it checks resources itself.
     */
    private void initActivity() {
        activity = getActivity();
        if (activity != null) {
            resources = activity.getResources();
            if (resources != null) labelFormatter = new MessageTexts(resources);
            loadStrings();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InfoBaseListener) {
            listener = (InfoBaseListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + InfoBaseListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        if (activity == null) initActivity();
        bindViews(rootView);
        return rootView;
    }



    /**
     * Drops the activity, resources, formatter and listener, so calls made after detaching reach
     * nothing.
     */
    @Override
    public void onDetach() {
        labelFormatter = null;
        activity = null;
        resources = null;
        listener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // Intended for subclasses.
    }

    abstract int getLayoutId();


    void bindViews(View rootView) {
        // Intended for subclasses.
    }

    /**
     * Subclasses override this to load their own labels and call super first, so the shared labels
     * load as well.
     */
    void loadStrings() {
        if (resources != null) {
            voiceToTextLabel = FileNameUtils.toUpperCaseSafe(resources.getString(R.string.voice_to_text));
            textToVoiceLabel = FileNameUtils.toUpperCaseSafe(resources.getString(R.string.text_to_voice));
            preferencesLabel = resources.getString(R.string.preferences);
        }
    }

    /**
     * Sends a text result to the host, or drops it when the fragment is detached.
     */
    void notifyTextResult(String text, String unformatted) {
        if (listener != null) listener.onTextResult(text, unformatted);
    }

    /**
     * Passes the button to the host's setupButton, even when the button is null.
     */
    void onButtonBound(Button button) {
        if (listener != null) listener.setupButton(button);
    }

    public interface InfoBaseListener {
        void onTextResult(String text, String unformatted);
        void  openVoiceToTextSettings();
        void openTtsSettings();
        void checkDownloadedLanguages();
        void checkTtsInstalled();
        void showAvailableLanguages();
        void openDeviceLanguageListSettings();
        void openDeviceLanguageSettings();
        void setupButton(Button button);
        void openOldVoiceToTextSettings();
    }
}
