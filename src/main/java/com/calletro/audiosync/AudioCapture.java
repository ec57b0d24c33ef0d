package com.calletro.audiosync;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.civolution.syncnow.AwmSyncDetector;

/**
 * Reads the microphone (16-bit mono PCM at 44.1 kHz, the one rate every device records) and hands
 * each buffer to the detector until the thread is interrupted. A microphone that cannot be opened
 * is reported to the listener's onDebug.
 */
class AudioCapture extends Thread {

    private static final int SAMPLE_RATE = 44100;

    private final AwmSyncDetector mDetector;
    private final AudioSyncDetectorController mListener;

    public AudioCapture(AwmSyncDetector detector, AudioSyncDetectorController listener) {
        super("AudioCapture");
        mDetector = detector;
        mListener = listener;
    }

    @Override
    public void run() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, SAMPLE_RATE / 5));
        try {
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                mListener.onDebug("AudioCapture: the microphone cannot be opened");
                return;
            }
            short[] buffer = new short[SAMPLE_RATE / 10];
            record.startRecording();
            int read;
            // read blocks for at most one buffer (0.1 s), so an interrupt ends the loop promptly
            while (!isInterrupted() && (read = record.read(buffer, 0, buffer.length)) >= 0) {
                mDetector.pushAudioBuffer(buffer, read);
            }
            record.stop();
        } finally {
            record.release();
        }
    }
}
