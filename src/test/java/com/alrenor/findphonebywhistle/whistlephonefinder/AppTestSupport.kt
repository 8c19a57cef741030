/*
 * Gives the Robolectric test classes their shared helpers and the reset that runs after each test.
 * idle advances the main looper by simulated time, while waitFor polls it as real time passes.
 * launch runs an activity through its full setup, and tap and touch wait two seconds before they
 * act. After each test, resetProcessState stops the detection threads and puts the listed static
 * fields and singletons back to the values a new process starts with, partly through reflection on
 * private fields.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.alrenor.findphonebywhistle.whistlephonefinder.adsHelper.InterstitialPlayWireHelper
import com.alrenor.findphonebywhistle.whistlephonefinder.adsHelper.LoadingDialog
import com.alrenor.findphonebywhistle.whistlephonefinder.service.WhistleForegroundService
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection.MelodySelectActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.AppConsts
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.BillingUtilsIAP
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.MyFirebaseMessagingService
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.OnOneClickListener
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.SharedPrefUtils
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.FirebaseApp
import com.melrelix.playwiresdk.PWAssetConfigFileLoader
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAudioRecord
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared by the app's Robolectric tests. Robolectric keeps one class loader for many tests, so the
 * app's process-wide state (companions, objects, FirebaseApp) is put back after each test, as a
 * new process would have it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Each read builds a new instance, and all of them see the same preferences file, so reads
     * show what the app has stored.
     */
    val prefs: SharedPrefUtils get() = SharedPrefUtils(app)

    /**
     * idleFor runs every task due within the given span of looper time and moves the clock
     * forward. With 0 it runs only the tasks already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until the condition holds; for work done on other threads. */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        // The deadline uses real time, not looper time, because the awaited work happens on other
        // threads. The 10 ms sleep gives those threads time to post their results.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** A user's tap: the app ignores taps that follow another too closely. */
    fun tap(view: View) {
        // Idling two seconds first moves the looper clock past the app's guard against closely
        // spaced taps, measured from any earlier tap.
        idle(2000)
        // performClick returns false when the view has no click listener, and check turns that
        // into a test failure.
        check(view.performClick())
    }

    /** A user's touch: DOWN and UP at the view's centre, sent through the window that shows it. */
    fun touch(view: View) {
        idle(2000)
        // The coordinates are relative to the window because the events are dispatched from the
        // root view.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events use one time as their down time and event time. check fails the test if
            // the window does not consume either event.
            check(view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0)))
        }
        idle(1000)
    }

    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(activityClass, intent).setup()

    fun nextStartedActivity(): Intent? = shadowOf(app).nextStartedActivity

    fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    data class Event(val name: String, val critical: Boolean, val context: Map<String, Any>, val data: Map<String, Any>)

    /** Every event the ad SDK's notifier sends from now on. */
    fun recordEvents(): List<Event> = CopyOnWriteArrayList<Event>().also { events ->
        PWNotifier.addListener(events, { _, _, _ -> true }) { _, name, critical, context, data ->
            events.add(Event(name, critical, context, data))
        }
    }

    /**
     * Kept in the companion so it lasts from one test instance to the next, since JUnit makes a
     * new instance for each test method.
     */
    companion object {
        /** The promo notifications' id counter as a new process holds it, read before any test's promo. */
        private var promoIdAtStart: Int? = null
    }

    private val promoIds: AtomicInteger
        get() = getStatic(MyFirebaseMessagingService::class.java, "notificationIdCounter") as AtomicInteger

    @Before
    fun rememberProcessState() {
        // Read only before the first test, before any promo has moved the counter, and reused by
        // every later test.
        if (promoIdAtStart == null) promoIdAtStart = promoIds.get()
    }

    @After
    fun resetProcessState() {
        promoIds.set(promoIdAtStart!!)
        // The threads are stopped before their fields are nulled, so none keeps running after its
        // reference is dropped.
        WhistleForegroundService.detectorThread?.stopDetection()
        WhistleForegroundService.recorderThread?.stopRecording()
        WhistleForegroundService.apply {
            instance = null; isServiceRunning = false; isWhistleRunning = false; listener = null
            detectorThread = null; recorderThread = null; melodyLength = 5
        }
        ShadowAudioRecord.clearSource()
        BillingUtilsIAP.apply {
            billingClient = null; purchaseUpdateListener = null; isBillingReady = false; isPremium = false; soundsUnlocked = false
        }
        InterstitialPlayWireHelper.isAdLoaded = false
        setStatic(InterstitialPlayWireHelper::class.java, "interstitial", null)
        setStatic(InterstitialPlayWireHelper::class.java, "lastAdTime", 0L)
        LoadingDialog.dialog = null
        setStatic(OnOneClickListener::class.java, "lastClickTime", 0L)
        setStatic(PlaywireSDK::class.java, "config", null)
        (getStatic(PlaywireSDK::class.java, "mediators") as MutableMap<*, *>).clear()
        (getStatic(PlaywireSDK::class.java, "bidderClasses") as MutableMap<*, *>).clear()
        // Reset to the asset file, so any loader a test has set is replaced.
        PlaywireSDK.configLoader = PWAssetConfigFileLoader("PWConfigFile.json")
        (getStatic(PWNotifier::class.java, "channels") as MutableMap<*, *>).clear()
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())
        MelodySelectActivity.melodiesList.forEach { it.isSelected = false }
        MelodySelectActivity.melodiesList.last().value = ""
        AppConsts.native_remote_strategy = 4
        AppConsts.native_interstitial_strategy = 4
        // Clearing the instances lets the next application start initialise Firebase afresh.
        FirebaseApp.clearInstancesForTest()
    }

    private fun getStatic(owner: Class<*>, name: String): Any? =
        owner.getDeclaredField(name).apply { isAccessible = true }.get(null)

    private fun setStatic(owner: Class<*>, name: String, value: Any?) =
        owner.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
}
