package com.alrenor.findphonebywhistle.whistlephonefinder.thread;

import android.media.AudioRecord;
import android.util.Log;

/**
 * Starts capture on its own thread, but callers pull audio through getFrameBytes, which returns
 * null for frames quieter than the threshold.
 */
public class RecorderThread extends Thread {
    private AudioRecord audioRecord;
    byte[] frameBuffer;

    public RecorderThread() {
        // Both -1 and -2 are the failure results of getMinBufferSize; the fallback 88200 is 2 ×
        // 44100.
        int bufferSize = AudioRecord.getMinBufferSize(44100, 16, 2);
        if (bufferSize == -1 || bufferSize == -2) {
            bufferSize = 88200;
            Log.e("recorder_TAG", "bufferSize has error or bad value");
        }
        // If construction throws, audioRecord and frameBuffer stay null.
        try {
            this.audioRecord = new AudioRecord(6, 44100, 16, 2, bufferSize);
        } catch (Exception e) {
            String str = "RecorderThread: ";
            Log.i("recorder_TAG", str + e.getLocalizedMessage());
            return;
        }
        // frameBuffer is allocated only when the recorder reports an initialized state.
        if (this.audioRecord.getState() != 1) {
            Log.e("recorder_TAG", "AudioRecord failed to initialize");
            // It can never record, and stopRecording releases only initialized recorders.
            this.audioRecord.release();
        } else {
            this.frameBuffer = new byte[2048];
        }
    }

    public AudioRecord getAudioRecord() {
        return this.audioRecord;
    }

    public byte[] getFrameBytes() {
        // On any read error below, no frame is returned.
        int readBufferResult = this.audioRecord.read(this.frameBuffer, 0, 2048);
        if (readBufferResult == -3) {
            Log.w("recorder_TAG", "AudioRecord.ERROR_INVALID_OPERATION");
        } else if (readBufferResult == -2) {
            Log.w("recorder_TAG", "AudioRecord.ERROR_BAD_VALUE");
        } else if (readBufferResult == -6) {
            Log.w("recorder_TAG", "AudioRecord.ERROR_DEAD_OBJECT");
        } else if (readBufferResult == -1) {
            Log.w("recorder_TAG", "AudioRecord.ERROR");
        } else {
            // Sum of absolute 16-bit sample amplitudes; quiet frames are dropped
            int storage = 0;
            for (int i = 0; i < 2048; i += 2) {
                byte[] bArr = this.frameBuffer;
                storage += Math.abs((short) ((bArr[i + 1] << 8) | (bArr[i] & 0xff)));
            }
            // Integer division makes this storage / 4096, so a sum of 122880 gives exactly 30 and
            // is kept, while anything less returns null.
            if (((float) ((storage / 2048) / 2)) < 30.0f) {
                return null;
            }
        }
        return readBufferResult < 0 ? null : this.frameBuffer;
    }

    @Override
    public void run() {
        startRecording();
    }

    public void startRecording() {
        try {
            if (this.audioRecord.getState() == 1) {
                this.audioRecord.startRecording();
            }
        } catch (Exception e) {
            Log.e("Recorder_tag", "startRecording: " + e.getLocalizedMessage());
        }
    }

    public void stopRecording() {
        try {
            if (this.audioRecord.getState() == 1) {
                this.audioRecord.stop();
                // After release this instance cannot record again.
                this.audioRecord.release();
                Log.d("MyMessage", "RecorderThreadStopped");
            }
        } catch (Exception e) {
            Log.e("MyMessage", "stopRecording Error: " + e.getLocalizedMessage());
        }
    }
}
