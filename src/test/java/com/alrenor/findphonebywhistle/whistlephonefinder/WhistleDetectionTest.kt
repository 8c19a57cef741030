/*
 * Drives whistle detection under Robolectric, feeding the microphone synthetic 16-bit PCM through
 * ShadowAudioRecord. Five tests grant RECORD_AUDIO, tap the whistle button on HomeActivity and
 * build WhistleForegroundService from the intent that tap started. They then check the
 * notification, status text, static service flags, vibration, torch and melody player. The last
 * two tests drive DetectorThread and RecorderThread directly: the detector takes frames one by one
 * from a blocking queue, so the test decides exactly what it hears, and the recorder is fed frames
 * of one level. The detector reads the same static melodyLength the service sets, for its
 * cooldown.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.widget.TextView
import com.alrenor.findphonebywhistle.whistlephonefinder.base.BaseActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.interfaces.OnWhistleDetectedListener
import com.alrenor.findphonebywhistle.whistlephonefinder.service.WhistleForegroundService
import com.alrenor.findphonebywhistle.whistlephonefinder.thread.DetectorThread
import com.alrenor.findphonebywhistle.whistlephonefinder.thread.RecorderThread
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.HomeActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection.MelodySelectActivity
import com.nabinbhandari.android.permissions.PermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.PI
import kotlin.math.sin

class WhistleDetectionTest : AppTestSupport() {
    /** One 2048-byte frame of 16-bit mono PCM at 44100 Hz: a pure tone (a whistle at 2000 Hz). */
    private fun tone(hertz: Double, amplitude: Double): ByteArray = ByteArray(2048).also { frame ->
        for (i in 0 until 1024) {
            // Each of the 1024 samples is the sine at time i/44100 s scaled to the Short range: at
            // amplitude 0.5 they stay within ±16383, and at 2000 Hz one period spans about 22
            // samples.
            val sample = (amplitude * Short.MAX_VALUE * sin(2 * PI * hertz * i / 44100)).toInt()
            // Little-endian, low byte first: toByte keeps only the low 8 bits, so 16383 (0x3FFF)
            // is written as 0xFF then 0x3F, and shr 8 keeps the sign of negative samples.
            frame[2 * i] = sample.toByte()
            frame[2 * i + 1] = (sample shr 8).toByte()
        }
    }

    /**
     * Every AudioRecord made after this call hears the same frame on each read. Each read copies
     * the frame's first size bytes into the caller's buffer and reports them all read, so a read
     * may ask for at most 2048 bytes.
     */
    private fun microphoneHears(frame: ByteArray) = ShadowAudioRecord.setSourceProvider {
        object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                frame.copyInto(data, offset, 0, size)
                return size
            }
        }
    }

    private fun status(home: HomeActivity) = home.findViewById<TextView>(R.id.status).text.toString()

    /** Taps the whistle button with the microphone allowed, and runs the service it starts. */
    private fun startDetection(home: HomeActivity): ServiceController<WhistleForegroundService> {
        // With the permission granted, the tap starts the service at once. Robolectric only
        // records that intent, so the test takes it off the queue and runs just the service's
        // onCreate, which is enough for the notification and melodyLength checks.
        tap(home.findViewById(R.id.whistle))
        val started = shadowOf(app).nextStartedService
        assertEquals(WhistleForegroundService::class.java.name, started.component!!.className)
        return Robolectric.buildService(WhistleForegroundService::class.java, started).create()
    }

    @Test
    fun whistleButtonStartsTheForegroundServiceAndStopsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        prefs.melodyLength = 9
        val home = launch(HomeActivity::class.java).get()
        val service = startDetection(home).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertEquals(9, WhistleForegroundService.melodyLength)
        assertEquals(home.getString(R.string.listening_to_whistle), status(home))
        assertTrue(WhistleForegroundService.isWhistleRunning)

        tap(home.findViewById(R.id.whistle))
        assertEquals(WhistleForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(home.getString(R.string.tap_to_start), status(home))
    }

    @Test
    fun withoutTheMicrophoneNothingStarts() {
        val home = launch(HomeActivity::class.java).get()
        tap(home.findViewById(R.id.whistle))
        // Without RECORD_AUDIO the tap asks for it through the permissions library's activity and
        // starts no service yet.
        val ask = nextStartedActivity()!!
        assertEquals(PermissionsActivity::class.java.name, ask.component!!.className)
        // Delivers the user's refusal straight to that activity's result callback, as the system
        // would after its dialog.
        Robolectric.buildActivity(PermissionsActivity::class.java, ask).setup().get()
            .onRequestPermissionsResult(1, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(app).nextStartedService)
        assertEquals("Permission is must required to start service", ShadowToast.getTextOfLatestToast())
        assertEquals(home.getString(R.string.tap_to_start), status(home))
    }

    @Test
    fun aWhistleFlashesVibratesAndPlaysTheMelody() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        prefs.flashEnable = true
        prefs.vibrationEnable = true
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val cameras = app.getSystemService(CameraManager::class.java)!!
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        var torchLit = false
        cameras.registerTorchCallback(object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                // Latched with ||, since the torch may be switched off again before waitFor looks.
                torchLit = torchLit || enabled
            }
        }, Handler(Looper.getMainLooper()))
        val melody = Uri.parse(MelodySelectActivity.melodiesList[0].value)
        // Gives the first listed melody a 1000 ms duration and no preparation delay; without it
        // ShadowMediaPlayer rejects the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, melody), ShadowMediaPlayer.MediaInfo(1000, 0))
        // Every read hears the 2000 Hz tone at half amplitude.
        microphoneHears(tone(2000.0, 0.5))

        val home = launch(HomeActivity::class.java).get()
        startDetection(home)
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        waitFor { vibrator.milliseconds == 500L }
        waitFor { torchLit }
        // The player is a private field of BaseActivity, which HomeActivity extends, so it is read
        // from home by reflection; null means no melody has started.
        val player = BaseActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        waitFor { (player.get(home) as MediaPlayer?)?.isPlaying == true }
    }

    @Test
    fun silenceRaisesNoAlert() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        prefs.vibrationEnable = true
        microphoneHears(ByteArray(2048))
        val home = launch(HomeActivity::class.java).get()
        startDetection(home)
        waitFor { WhistleForegroundService.detectorThread != null }
        // Gives the running detector half a second of silence before checking that no vibration
        // was recorded.
        Thread.sleep(500)
        idle()
        assertEquals(0L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun theNotificationsCloseActionStopsTheServiceAndHomeShowsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = launch(HomeActivity::class.java).get()
        val service = startDetection(home)
        // Fires the first notification action's PendingIntent as a tap would; idle then lets its
        // broadcast be handled.
        shadowOf(service.get()).lastForegroundNotification.actions[0].actionIntent.send()
        idle()
        // MyBroadCastSender hands the action on inside the app's package.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == WhistleForegroundService.ACTION_CLOSE && it.`package` == app.packageName })
        assertEquals(WhistleForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The stop is only recorded, so the service is destroyed by hand before the static flag
        // and home's idle status are checked.
        service.destroy()
        assertFalse(WhistleForegroundService.isServiceRunning)
        assertEquals(home.getString(R.string.tap_to_start), status(home))
    }

    @Test
    fun powerSavingListensOnlyWhileTheScreenIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = launch(HomeActivity::class.java).get()
        startDetection(home)
        tap(home.findViewById(R.id.powerSaveSwitch))
        latestDialog().findViewById<TextView>(R.id.yes).performClick()
        assertTrue(prefs.powerSavingEnable)
        assertFalse(WhistleForegroundService.isWhistleRunning)
        assertEquals(home.getString(R.string.smart_mode_is_enabled), status(home))

        // In power-saving mode the screen-off and screen-on broadcasts switch listening on and
        // off.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertTrue(WhistleForegroundService.isWhistleRunning)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        assertFalse(WhistleForegroundService.isWhistleRunning)

        tap(home.findViewById(R.id.powerSaveSwitch))
        assertFalse(prefs.powerSavingEnable)
        assertTrue(WhistleForegroundService.isWhistleRunning)
        assertEquals(home.getString(R.string.listening_to_whistle), status(home))
    }

    @Test
    fun theDetectorNeedsThreeWhistleFramesInARowAndThenWaitsOutItsCooldown() {
        val whistle = tone(2000.0, 0.5)
        val frames = LinkedBlockingQueue<ByteArray>()
        val asked = AtomicInteger()
        // Frames come only from the queue: take blocks the detector until the test adds one, and
        // asked counts each call, raised before the wait.
        val recorder = object : RecorderThread() {
            override fun getFrameBytes(): ByteArray? {
                asked.incrementAndGet()
                return frames.take()
            }
        }
        val detections = AtomicInteger()
        val detector = DetectorThread(recorder, object : OnWhistleDetectedListener {
            override fun onWhistleDetected() {
                detections.incrementAndGet()
            }

            override fun onServiceDestroyed() {}
        })
        /** Hands the frames over and waits until the detector has taken in every one. */
        fun hear(vararg sounds: ByteArray): Int {
            // Because asked rises before take blocks, it reaches done only once the detector has
            // handled the last frame and asked again; starting from asked 1, five frames give done
            // 6.
            val done = asked.get() + sounds.size
            frames.addAll(sounds)
            waitFor { asked.get() == done }
            return detections.get()
        }
        val quiet = ByteArray(2048)
        WhistleForegroundService.melodyLength = -2 // no cooldown
        detector.start()
        waitFor { asked.get() == 1 }
        try {
            // Two whistles, a quiet frame that breaks the run, then two more: no run reaches
            // three, so there is no report.
            assertEquals(0, hear(whistle, whistle, quiet, whistle, whistle))
            assertEquals(1, hear(whistle))
            assertEquals(1, hear(whistle, whistle)) // a report clears the window
            assertEquals(2, hear(whistle))
            WhistleForegroundService.melodyLength = 5 // a 7 s cooldown
            // Raising melodyLength after the second report silences three whistles in a row that
            // would otherwise give a third report.
            assertEquals(2, hear(whistle, whistle, whistle))
        } finally {
            // The detector may be blocked in take, so one more frame is queued to let that call
            // return after stopDetection.
            detector.stopDetection()
            frames.add(quiet)
        }
    }

    @Test
    fun theRecorderDropsFramesQuieterThanItsThreshold() {
        // Every sample at the given level; the threshold is a mean level of 120.
        fun frameOf(level: Int) = ByteArray(2048).also { frame ->
            for (i in 0 until 1024) {
                // For 200 the low byte is 0xC8, which a signed Kotlin Byte holds as -56, and the
                // high byte is 0.
                frame[2 * i] = level.toByte()
                frame[2 * i + 1] = (level shr 8).toByte()
            }
        }
        val recorder = RecorderThread()
        microphoneHears(frameOf(200)) // a low byte above 127 counts whole
        // A mean level of 200 clears the threshold of 120, so the frame is returned; 100 falls
        // short, giving null.
        assertNotNull(recorder.frameBytes)
        microphoneHears(frameOf(100))
        assertNull(recorder.frameBytes)
        recorder.stopRecording()
    }
}
