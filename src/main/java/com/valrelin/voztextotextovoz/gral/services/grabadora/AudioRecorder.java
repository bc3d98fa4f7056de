/*
 * Recording contract: init supplies the file and options that start uses, stop ends a take, and
 * destroy releases everything. RecorderListener receives errors and messages.
 */
package com.valrelin.voztextotextovoz.gral.services.grabadora;

import java.io.File;

interface AudioRecorder {
    interface RecorderListener {
        void onErrorMessage(String msgError);
        void onErrorResource(int resource);
        void onMessage(String msg);
    }
    void start();
    boolean isRecording();
    void init(File file, boolean fileFlag, int mode);
    void stop();
    void destroy();
}
