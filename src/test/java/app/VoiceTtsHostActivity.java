/*
 * Hosts the voice input panel and the megaphone TTS controller on the main layout for tests, with
 * each panel's listener a dynamic proxy that logs its calls into one shared list. The proxy reads
 * editor and ttsPanel when a call arrives, so the panels built in onCreate can call back into each
 * other through it.
 */
package app;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.tts.MegaphoneTtsController;
import app.ui.MessageTexts;
import app.ui2.ResultListDialog;
import app.ui3.MicPermissionHelper;
import app.ui3.PrefsStore;
import app.voice.VoiceInputPanel;

/**
 * The main screen's layout with the voice panel and the TTS panel built on it, as the reader
 * screen builds them. The listeners record each call; the few the panels need back (the editor
 * text, the cursor, play on the megaphone) answer as the reader screen does.
 */
public class VoiceTtsHostActivity extends AppCompatActivity implements ResultListDialog.ResultListener {

    /**
     * Each entry is the method name, plus a space and the first argument when the call has any;
     * later arguments are not recorded.
     */
    public final List<String> calls = new ArrayList<>();
    public EditText editor;
    public VoiceInputPanel voicePanel;
    public MegaphoneTtsController ttsPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the AppCompat layout inflates with this theme.
        setTheme(R.style.AppThemeAndroidDayNight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vttv);
        editor = findViewById(R.id.et_main);
        Resources res = getResources();
        PrefsStore prefs = new PrefsStore(this, res);
        voicePanel = new VoiceInputPanel(this, this, prefs, res, new MicPermissionHelper(this, res),
                listener(VoiceInputPanel.VoiceListener.class));
        voicePanel.setMicOptions(false, false);
        ttsPanel = new MegaphoneTtsController(this, this, res, new MessageTexts(res), prefs, 0, 0, 0,
                listener(MegaphoneTtsController.TtsUiListener.class));
        ttsPanel.setupFabs();
    }

    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            calls.add(name + (args == null ? "" : " " + args[0]));
            switch (name) {
                case "getInputText": return editor.getText();
                case "getSelectedIndex": return editor.getSelectionStart();
                case "isActive":
                case "isRecordingAllowed":
                case "hasPendingPlayback": return true;
                // Megaphone clicks and play requests loop back into the TTS controller, so the
                // panel's own buttons drive its play path.
                case "onMegaphoneClick": ttsPanel.playOrPause(); return null;
                case "onPlayTts":
                case "onPlayNoCdt": ttsPanel.seekPlayer(editor.getText().toString(), 0); return null;
                case "onPitchChanged": ttsPanel.setPlayerRate((Integer) args[0]); return null;
                case "onSpeechRateChanged": ttsPanel.setPlayerSpeed((Integer) args[0]); return null;
            }
            // Unhandled methods get false for boolean, 0 for int and null otherwise; a null
            // returned for a primitive return type would make the proxy call throw.
            Class<?> r = method.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
        }));
    }

    @Override
    public void onResultSelected(int index, String result) {
        // A pick from the result list dialog goes straight to the voice panel with its index and
        // text.
        voicePanel.setVoiceOption(index, result);
    }

    @Override
    public void onConfirmed() {
        calls.add("onConfirmed");
    }
}
