package app.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

/**
 * Result receiver of the RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS ordered broadcast. It hands
 * the recognizer's preferred language to the callback; with no answer the callback is not called.
 */
public class LanguageReceiver extends BroadcastReceiver {

    public interface LanguageCallback {
        void onLanguageResult(String language);
    }

    private LanguageCallback callback;

    public void setCallback(LanguageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle results = getResultExtras(true);
        if (callback != null && results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
            callback.onLanguageResult(results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE));
        }
    }

    public void release() {
        callback = null;
    }
}
