/*
 * Lists the events MPService sends to MPServiceConnection, which passes them on to the activity.
 * onPosition and onProgress both carry the same once-a-second position.
 */
package com.valrelin.voztextotextovoz.gral.services.mp;

import java.io.File;

interface PlaybackListener {
    void onError(String message);
    void onStart(int duration);
    void onTrackChanged(File file);
    void onDuration(int duration);
    void onCompletion();
    void onPlayerUnavailable();
    void onPause();
    void onPosition(int position);
    void onProgress(int position);
    void onStopFromNotification();
    void onDestroyRequested();
}
