/*
 * Turns audio frames from a RecorderThread into whistle events on a background thread. The
 * constructor reads the recorder's AudioRecord format into a WaveHeader for WhistleApi. The run
 * loop keeps the last three classifier results in a sliding window. It notifies the listener once
 * all three pass and a cooldown has elapsed. start spawns a fresh Thread, and stopDetection clears
 * runningThread so that loop ends.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.thread

import android.media.AudioFormat
import android.util.Log
import com.alrenor.findphonebywhistle.whistlephonefinder.interfaces.OnWhistleDetectedListener
import com.musicg.api.WhistleApi
import com.musicg.wave.WaveHeader
import com.alrenor.findphonebywhistle.whistlephonefinder.service.WhistleForegroundService
import java.util.LinkedList

class DetectorThread(private val recorder: RecorderThread?, private val listener: OnWhistleDetectedListener?) : Thread() {
    /**
     * Holds the thread allowed to keep looping; it is volatile so a null written by stopDetection
     * from another thread reaches the loop.
     */
    @Volatile
    private var runningThread: Thread? = null
    private val whistleApi: WhistleApi
    /**
     * Counts the true entries in whistleResultList and is updated on every push and pop, so it
     * stays between 0 and 3.
     */
    private var whistleCount = 0
    /**
     * Starts at 0, so the first detection always passes the cooldown check.
     */
    private var lastDetectionTime: Long = 0
    private val whistleResultList: LinkedList<Boolean> = LinkedList<Boolean>()

    /**
     * Construction throws if recorder is null or returns no AudioRecord; only mono input sets
     * channel to 1.
     */
    init {
        val audioRecord =
            recorder?.getAudioRecord()!!
        var bitsPerSample = 0
        if (audioRecord.audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
            bitsPerSample = 16
        } else if (audioRecord.audioFormat == AudioFormat.ENCODING_PCM_8BIT) {
            bitsPerSample = 8
        }
        var channel = 0
        if (audioRecord.channelConfiguration == AudioFormat.CHANNEL_IN_MONO) {
            channel = 1
        }
        val waveHeader = WaveHeader()
        waveHeader.setChannels(channel)
        waveHeader.setBitsPerSample(bitsPerSample)
        waveHeader.setSampleRate(audioRecord.sampleRate)
        whistleApi = WhistleApi(waveHeader)
    }

    /**
     * run must call this before reading frames, because removeFirst on an empty list throws and
     * the catch would end the thread.
     */
    private fun resetState() {
        Log.d("MyMessage", "SERVICE VARIABLES Created")
        whistleCount = 0
        whistleResultList.clear()
        for (i in 0..2) {
            whistleResultList.add(false)
        }
    }

    override fun run() {
        try {
            resetState()
            val thisThread = currentThread()
            while (runningThread === thisThread) {
                val frameBytes = recorder?.frameBytes
                if (frameBytes != null) {
                    val isPass = whistleApi.isWhistle(
                        frameBytes
                    )
                    // When the dropped oldest result was a pass, it leaves the count first, so the
                    // count matches the window.
                    if (whistleResultList.first) {
                        whistleCount--
                    }
                    whistleResultList.removeFirst()
                    whistleResultList.add(isPass)
                    if (isPass) {
                        whistleCount++
                    }
                    Log.d(
                        "MyMessage", whistleCount.toString() +
                                " >= " + WhistleForegroundService.whistleLength
                    )
                    // Every frame in the window must pass; for example, false,true,true followed
                    // by a passing frame becomes true,true,true with count 3.
                    if (whistleCount >= 3) {
                        Log.d("MyMessage", "whistle pass")
                        Log.d(
                            "MyMessage",
                            "melody: " + WhistleForegroundService.melodyLength
                        )
                        // The cooldown is melodyLength plus 2 seconds; with melodyLength 5, the
                        // next detection must come more than 7000 ms later.
                        val detectionAllowed: Boolean = System.currentTimeMillis() - lastDetectionTime >
                                (WhistleForegroundService.melodyLength + 2) * 1000

                        if (detectionAllowed) {
                            // Clearing the window means the next detection needs three fresh
                            // passing frames.
                            resetState()
                            lastDetectionTime = System.currentTimeMillis()
                            Log.d("MyMessage", "LISTENER : " + (listener != null))
                            if (listener != null) {
                                // This runs on the detection thread, not the main thread.
                                listener.onWhistleDetected()
                            }
                        }
                    }
                } else {
                    // A missing frame counts as a failure, so old passes still age out.
                    if (whistleResultList.first) {
                        whistleCount--
                    }
                    whistleResultList.removeFirst()
                    whistleResultList.add(false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun start() {
        // run's identity check keeps only the newest started thread looping.
        runningThread = Thread(this)
        runningThread!!.start()
    }

    fun stopDetection() {
        // The loop exits at its next check, after finishing the current frame.
        runningThread = null
    }
}
