/*
 * Wraps MediaRecorder for one recording at a time. init stores the file and options, start builds
 * a new recorder from them, and stop or destroy stop and release it. With the AAC flag set it
 * records MPEG-4 AAC mono at 44100 Hz with the stored bit rate; otherwise it records 3GP AMR-NB
 * with encoder defaults. Failures are logged and, except for a failed start or stop, reported to
 * the RecorderListener instead of thrown.
 */
package com.valrelin.voztextotextovoz.gral.services.grabadora;

import android.media.MediaRecorder;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.io.IOException;

import app.ui3.AppUtils;

class MediaRecorderWrapper implements AudioRecorder {

    private final String logTag = getClass().getSimpleName();

    private boolean aacEnabled = false;
    private int bitRate;
    private final int sampleRate = 44100;
    private File file;
    private MediaRecorder mediaRecorder;
    private RecorderListener listener;
    private boolean recording;

    MediaRecorderWrapper(RecorderListener listener) {
        // The default is 16 × 44100 = 705600. init replaces it with its mode argument, and it is
        // used only when AAC is enabled.
        this.bitRate = 16 * sampleRate;
        this.listener = listener;
        this.recording = false;
    }

    @Override
    public void start() {
        AppUtils.logInfo(logTag, "startGrabadora");
        if (file != null) {
            try {
                // Any runtime failure while building the recorder is reported as a plain message
                // rather than as an error.
                startRecorder(file.getAbsolutePath());
            } catch (RuntimeException e) {
                logError("Error creating MediaRecorder " + e);
                notifyMessage("Error creating MediaRecorder");
            }
        } else {
            // Reached when start runs before init or after destroy, since both leave file null.
            notifyErrorResource(R.string.error_file_not_exits);
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void init(File file, boolean fileFlag, int mode) {
        logDebug("initData");
        this.file = file;
        this.aacEnabled = fileFlag;
        // mode is taken directly as the encoding bit rate; for example, 128000 gives 128 kbit/s
        // when AAC is on.
        this.bitRate = mode;
    }

    @Override
    public void stop() {
        AppUtils.logInfo(logTag, "stopGrabadora");
        stopAndRelease();
    }

    @Override
    public void destroy() {
        logDebug("destroy");
        stopAndRelease();
        file = null;
        mediaRecorder = null;
        // Clearing the listener drops any later error reports.
        listener = null;
    }

    private void startRecorder(String outputPath) {
        logDebug("createNewMediaRecorderAndStart " + outputPath);
        if (mediaRecorder != null) {
            mediaRecorder = null;
        }

        mediaRecorder = new MediaRecorder();

        try {
            // MediaRecorder requires the source first, then the output format, then the encoder,
            // then the encoder settings and output file, all before prepare; the calls follow that
            // order.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        } catch (IllegalStateException e) {
            logError("Error, e " + e);
            String msgError = "Error, getting Microphone";
            notifyErrorMessage(msgError);
            // Returning here leaves recording false and the half-configured recorder in place
            // until stop or destroy releases it.
            return;
        }

        try {
            mediaRecorder.setOutputFormat(getOutputFormat());
            mediaRecorder.setAudioEncoder(getAudioEncoder());

            if (aacEnabled) {
                configureAudio();
            }

            mediaRecorder.setOutputFile(outputPath);

        } catch (IllegalStateException e) {
            logError("Error, e " + e);
            String msgError = "Error MediaRecorder e: " + e;
            notifyErrorMessage(msgError);
            return;
        }

        setErrorListener();

        prepareAndStart();
    }

    private int getAudioEncoder() {
        return aacEnabled ? MediaRecorder.AudioEncoder.AAC
                : MediaRecorder.AudioEncoder.AMR_NB;
    }

    private int getBitRate() {
        return bitRate;
    }

    private int getOutputFormat() {
        return aacEnabled ? MediaRecorder.OutputFormat.MPEG_4
                : MediaRecorder.OutputFormat.THREE_GPP;
    }

    private void logDebug(String msg) {
    }

    private void logError(String msg) {
        AppUtils.logError(logTag, msg);
    }

    private void prepareAndStart() {
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            logError("Error, " + " prepare() failed e " + e);
            notifyErrorMessage("Error MediaRecorder e: " + e);
            // A prepare failure returns before recording is set, so isRecording stays false.
            return;
        }

        // Set before start and reset if start throws, so it reports true only after a successful
        // start.
        recording = true;
        try {
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            logError("Error start MediaRecorder, e " + e);
            recording = false;
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.release();
            } catch (Exception e) {
                logError("ko " + e);
            }
        }
        mediaRecorder = null;
    }

    private void configureAudio() {
        // Sets mono, 44100 Hz and the stored bit rate. This is only called for AAC, so AMR-NB
        // keeps its defaults.
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(sampleRate);
        mediaRecorder.setAudioEncodingBitRate(getBitRate());
    }

    private void setErrorListener() {
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {

                // Errors during recording reach the listener, which GrabadoraService passes on to
                // its RecorderNotifier.
                notifyErrorMessage("Error MediaRecorder, what " + what
                        + ", extra: " + extra);
                logDebug("Error MediaRecorder, what " + what + ", extra: "
                        + extra);
            }
        });
    }

    /**
     * NOTIFIERS
     */

    private void notifyErrorResource(int resource) {
        if (listener != null) {
            listener.onErrorResource(resource);
        }
    }

    private void notifyMessage(String msg) {
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    private void notifyErrorMessage(String msgError) {
        if (listener != null) {
            listener.onErrorMessage(msgError);
        }
    }

    private void stopAndRelease() {
        if (mediaRecorder != null) {
            logDebug("stopReleaseNullMediaRecorder...");
            try {
                // stop can throw, for example if the recorder never started. Either way, release
                // still runs and recording is cleared.
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                logError("ko " + e);
            } catch (Exception e) {
                logError("ko " + e);
            }
            releaseRecorder();
        } else {
            logDebug("stopReleaseNullMediaRecorder MediaRecorder ya es null");
        }
        recording = false;
    }

}
