/*
 * Captures mono 16-bit PCM audio at 44100 Hz from the voice-recognition source and hands out
 * 2048-byte frames only when they are loud enough. The constructor sizes and builds the recorder,
 * run or startRecording begins capture, getFrameBytes is then polled for frames, and stopRecording
 * stops and releases the recorder. Every returned frame is the same shared array, so a caller must
 * use it before the next getFrameBytes call overwrites it.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class RecorderThread extends Thread {
    private AudioRecord audioRecord;
    /**
     * Reused for every read; 2048 bytes hold 1024 little-endian 16-bit samples, about 23 ms at
     * 44100 Hz, and the array stays null when the recorder fails to initialize.
     */
    byte[] frameBuffer;

    public RecorderThread() {
        // ERROR and ERROR_BAD_VALUE are the failure results of getMinBufferSize; the fallback 88200
        // is 2 × 44100.
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            bufferSize = 88200;
            Log.e("recorder_TAG", "bufferSize has error or bad value");
        }
        try {
            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, 44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            Log.i("recorder_TAG", "RecorderThread: " + e.getLocalizedMessage());
            return;
        }
        if (this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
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

    /**
     * Reads one frame into the shared buffer and returns that buffer, or null when the read failed
     * or the frame is quiet.
     */
    public byte[] getFrameBytes() {
        // On any read error below, no frame is returned.
        int readBufferResult = this.audioRecord.read(this.frameBuffer, 0, 2048);
        if (readBufferResult == AudioRecord.ERROR_INVALID_OPERATION) {
            Log.w("recorder_TAG", "AudioRecord.ERROR_INVALID_OPERATION");
        } else if (readBufferResult == AudioRecord.ERROR_BAD_VALUE) {
            Log.w("recorder_TAG", "AudioRecord.ERROR_BAD_VALUE");
        } else if (readBufferResult == AudioRecord.ERROR_DEAD_OBJECT) {
            Log.w("recorder_TAG", "AudioRecord.ERROR_DEAD_OBJECT");
        } else if (readBufferResult == AudioRecord.ERROR) {
            Log.w("recorder_TAG", "AudioRecord.ERROR");
        } else {
            // Sum of absolute 16-bit sample amplitudes; quiet frames are dropped
            int amplitudeSum = 0;
            for (int i = 0; i < 2048; i += 2) {
                // The high byte at i+1 is shifted up and the low byte masked with 0xff so its sign
                // does not spread; for bytes 0x00, 0xFF the sample is -256 and adds 256. Even 1024
                // samples at 32768 sum to 33554432, which fits in an int.
                amplitudeSum += Math.abs((short) ((this.frameBuffer[i + 1] << 8) | (this.frameBuffer[i] & 0xff)));
            }
            // Integer division makes this amplitudeSum / 4096, so a sum of 122880 gives exactly 30
            // and is kept, while anything less returns null.
            if ((amplitudeSum / 2048) / 2 < 30) {
                return null;
            }
        }
        // The error codes are negative, so every error branch above ends here with null.
        return readBufferResult < 0 ? null : this.frameBuffer;
    }

    @Override
    public void run() {
        startRecording();
    }

    public void startRecording() {
        try {
            // A recorder that failed to initialize was already released in the constructor and is
            // not started.
            if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                this.audioRecord.startRecording();
            }
        } catch (Exception e) {
            Log.e("Recorder_tag", "startRecording: " + e.getLocalizedMessage());
        }
    }

    public void stopRecording() {
        try {
            if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                // Stop comes before release; release leaves the recorder uninitialized, so a
                // second stopRecording skips this block and a new RecorderThread is needed to
                // record again.
                this.audioRecord.stop();
                this.audioRecord.release();
                Log.d("MyMessage", "RecorderThreadStopped");
            }
        } catch (Exception e) {
            Log.e("MyMessage", "stopRecording Error: " + e.getLocalizedMessage());
        }
    }
}
