/*
 * Drives the home screen's drawer controls with simulated taps and touches, and checks what each
 * one saves or starts. The controls covered are the flash and vibration switches, the language
 * spinner and its confirm dialog, privacy policy, rate us, share, exit on back, and the dialog
 * after a refused update. Started activities are read from the shadow application rather than run,
 * except where a test launches one itself. The drawer test renders frames by hand so that the
 * MotionLayout transition can advance.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.HomeActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.PrivacyPolicy
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DrawerTest : AppTestSupport() {
    private fun home() = launch(HomeActivity::class.java).get()

    @Test
    fun flashAndVibrationSwitchesSaveTheirSettingAndShowItInTheirTint() {
        // Granting the camera first lets the flash switch turn on without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = home()
        val on = home.getColor(R.color.colorAccent)
        val off = home.getColor(R.color.mGray)
        // Each pair goes through the same on/off cycle. Its lambda reads the setting afresh, so
        // every check sees the value stored at that moment.
        for ((id, setting) in listOf(R.id.flashLightSwitch to { prefs.flashEnable }, R.id.vibrationSwitch to { prefs.vibrationEnable })) {
            val switch = home.findViewById<ImageView>(id)
            assertEquals(off, switch.imageTintList!!.defaultColor)
            tap(switch)
            assertTrue(setting())
            assertEquals(on, switch.imageTintList!!.defaultColor)
            tap(switch)
            assertFalse(setting())
            assertEquals(off, switch.imageTintList!!.defaultColor)
        }
    }

    /** Robolectric draws no frames; MotionLayout moves its views on each one, by the real clock. */
    private fun drawUntil(home: HomeActivity, done: () -> Boolean) {
        val root = home.window.decorView
        // Drawing the decor view into an offscreen bitmap takes the place of a frame, and waitFor
        // repeats the drawing in real time until done holds.
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        waitFor { root.draw(canvas); done() }
    }

    @Test
    fun aTapOnTheHeaderImageOpensTheDrawerWhoseSwitchesTakeTouches() {
        val home = home()
        val motion = home.findViewById<MotionLayout>(R.id.motion_layout)
        touch(home.findViewById(R.id.imageView))
        // A progress of 1 means the transition has finished, after which the current state must be
        // the drawer_open constraint set.
        drawUntil(home) { motion.progress == 1f }
        assertEquals(R.id.drawer_open, motion.currentState)
        // Sending the touch through the window shows that the open drawer's switch receives input.
        touch(home.findViewById(R.id.vibrationSwitch))
        assertTrue(prefs.vibrationEnable)
    }

    @Test
    fun aChosenLanguageIsSavedAndTheAppRestartsInIt() {
        val home = home()
        // Selecting index 2 opens a confirm dialog. Answering yes saves the index and restarts the
        // app from the splash.
        home.findViewById<Spinner>(R.id.lang_spinner).setSelection(2)
        idle()
        touch(latestDialog().findViewById<TextView>(R.id.yes))
        assertEquals(2, prefs.language)
        assertEquals(SplashActivity::class.java.name, nextStartedActivity()!!.component!!.className)
        assertTrue(home.isFinishing)
        val splash = launch(SplashActivity::class.java).get()
        // A new splash applies the saved index, which gives French here, and home's status text
        // then appears in French.
        assertEquals("fr", splash.resources.configuration.locales[0].language)
        assertEquals("Appuyez pour démarrer", launch(HomeActivity::class.java).get().findViewById<TextView>(R.id.status).text)
    }

    @Test
    fun cancellingTheLanguageDialogPutsTheSpinnerBack() {
        val home = home()
        val spinner = home.findViewById<Spinner>(R.id.lang_spinner)
        spinner.setSelection(3)
        idle()
        latestDialog().findViewById<TextView>(R.id.no).performClick()
        idle()
        assertEquals(0, spinner.selectedItemPosition)
        assertEquals(0, prefs.language)
        assertFalse(home.isFinishing)
    }

    @Test
    fun privacyPolicyShowsTheBundledPageAndBackClosesIt() {
        val home = home()
        tap(home.findViewById(R.id.privacy_policy))
        // The recorded intent is launched by hand, because Robolectric records started activities
        // instead of starting them.
        val privacy = launch(PrivacyPolicy::class.java, nextStartedActivity()).get()
        assertEquals("file:///android_asset/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        privacy.findViewById<TextView>(R.id.back).performClick()
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun rateUsDialogOpensTheStoreThanksOrCloses() {
        val home = home()
        val rateUs = home.findViewById<TextView>(R.id.rate_us)
        tap(rateUs)
        // yes must start a view intent for the app's store page, built from its package name.
        latestDialog().findViewById<TextView>(R.id.yes).performClick()
        val store = nextStartedActivity()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", store.dataString)

        tap(rateUs)
        latestDialog().findViewById<TextView>(R.id.no).performClick()
        // no shows a toast instead of opening anything.
        assertEquals(home.getString(R.string.work_more), ShadowToast.getTextOfLatestToast())

        tap(rateUs)
        val dialog = latestDialog()
        // close only dismisses the dialog, and the null check confirms that no further activity
        // was started.
        dialog.findViewById<ImageView>(R.id.close).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(null, nextStartedActivity())
    }

    @Test
    fun shareOffersAChooserWithTheStoreLink() {
        val home = home()
        tap(home.findViewById(R.id.share))
        val chooser = nextStartedActivity()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=${app.packageName}"))
    }

    @Test
    fun backAsksBeforeExiting() {
        val home = home()
        @Suppress("DEPRECATION")
        home.onBackPressed()
        latestDialog().findViewById<TextView>(R.id.no).performClick()
        assertFalse(home.isFinishing)
        @Suppress("DEPRECATION")
        home.onBackPressed()
        latestDialog().findViewById<TextView>(R.id.yes).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun aRefusedUpdateShowsTheUpdateRequiredDialog() {
        val home = home()
        // A RESULT_CANCELED delivered for request code 1000 must bring up the update-required
        // dialog.
        shadowOf(home).callOnActivityResult(1000, Activity.RESULT_CANCELED, null)
        assertEquals(home.getString(R.string.update_required), shadowOf(latestDialog()).title)
        assertTrue(latestDialog().isShowing)
    }
}
