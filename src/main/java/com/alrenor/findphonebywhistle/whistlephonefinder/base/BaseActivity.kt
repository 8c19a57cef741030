/*
 * Shared base activity: it restores the saved interface language on creation, logs analytics
 * events, shows the exit, premium and rate-us dialogs, and runs alert effects (vibration, torch
 * blinks and a looping melody). Each effect checks its own flag in SharedPrefUtils first, so
 * callers can invoke all three without checking settings themselves. The premium dialog and the
 * media player are kept in fields so that onPause can dismiss the dialog and each melody call can
 * release the previous player. Subclasses get the restored locale only if they call super.onCreate
 * before inflating their views.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.base

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.alrenor.findphonebywhistle.whistlephonefinder.R
import com.alrenor.findphonebywhistle.whistlephonefinder.service.WhistleForegroundService
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection.MelodySelectActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.BillingUtilsIAP
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.SharedPrefUtils

import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Holds at most one player; each melody call releases the old one before creating the next.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var premiumDialog: AlertDialog? = null

    companion object {
        /**
         * Sets the locale on the given context's resource configuration in place, so strings
         * resolved after this call use the new language and views already inflated keep their
         * text.
         */
        fun setLocale(context: Context, locale: String) {
            val displayMetrics =
                context.resources.displayMetrics
            val config: Configuration =
                context.resources.configuration
            config.setLocale(Locale(locale))
            context.resources.updateConfiguration(config, displayMetrics)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        //Load Saved Language
        val languageCodeArray = resources.getStringArray(R.array.language_code)
        // The stored value is an index into language_code, with -1 meaning no language has been
        // saved yet.
        var savedLanguageIndex =
            SharedPrefUtils.getInstance(this)!!.language
        if (savedLanguageIndex != -1) {
            val languageCode = languageCodeArray[savedLanguageIndex]
            setLocale(this, languageCode)
        } else {
            // On first launch this searches the supported codes for the device's default language
            // and saves its index; setLocale is not needed because that language is already in
            // effect. With no match nothing is saved and the search repeats on each onCreate. The
            // loop does not stop early, so the last matching code wins.
            for (i in languageCodeArray.indices) {
                if (languageCodeArray[i] == Locale.getDefault().language) {
                    savedLanguageIndex = i
                    SharedPrefUtils.getInstance(this)
                        ?.language = savedLanguageIndex
                }
            }
        }
    }


    /**
     * Sends one Firebase event whose single parameter uses the event name as both key and value;
     * nothing is logged before onCreate has set the analytics instance.
     */
    open fun postAnalytic(event: String) {
        if (firebaseAnalytics != null) {
            val params = Bundle()
            params.putString(event, event)
            firebaseAnalytics!!.logEvent(event, params)
        }
    }

    //Dialogs
    fun showExitDialog(context: Context?) {
        val exitDialog = LayoutInflater.from(context).inflate(
            R.layout.exit_dialog, null
        )
        val mDialog = AlertDialog.Builder(context).setView(exitDialog)
        val dialog = mDialog.create()
        if (dialog.window != null) {
            // The transparent window background lets the inflated layout's own shape and corners
            // show instead of the default dialog frame.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setWindowAnimations(R.style.popUpAnimation)
        }
        dialog.show()
        val yes = exitDialog.findViewById<TextView>(R.id.yes)
        val no = exitDialog.findViewById<TextView>(R.id.no)
        yes.setOnClickListener { view: View? ->
            postAnalytic("exit_dialog_yes")
            dialog.dismiss()
            // finishAffinity closes this activity and every activity below it in the same task.
            finishAffinity()
        }
        no.setOnClickListener { view: View? ->
            postAnalytic("exit_dialog_no")
            dialog.dismiss()
        }
    }

    fun showPremiumDialog(context: Context?) {
        // Premium users never see this dialog.
        if (!BillingUtilsIAP.isPremium) {
            val premium = LayoutInflater.from(context).inflate(R.layout.premium_dialog, null)
            val mBuilder = AlertDialog.Builder(context)
            mBuilder.setView(premium)
            // Kept in a field so onPause can dismiss it; each call replaces the reference, so only
            // the latest premium dialog is tracked.
            premiumDialog = mBuilder.create()
            premiumDialog?.window
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            premiumDialog?.window?.setWindowAnimations(R.style.popUpAnimation)
            val yes = premium.findViewById<Button>(R.id.yes)
            val skip = premium.findViewById<ImageView>(R.id.close)
            yes.setOnClickListener { view: View? ->
                postAnalytic("premium_yes")
                premiumDialog?.dismiss()

                //TODO: to be replaced with product ID
                val iap = BillingUtilsIAP(applicationContext)
                // Starts a purchase through BillingUtilsIAP for the product string given here,
                // with this activity as the host.
                iap.purchase(this, "android.test.purchased")
            }
            skip.setOnClickListener { view: View? ->
                postAnalytic("premium_no")
                premiumDialog?.dismiss()
            }
            premiumDialog?.show()
        }
    }

    fun showRateUsDialog(context: Context?) {
        val rateUsDialog = LayoutInflater.from(context).inflate(R.layout.rateus_dialog, null)
        val tBuilder = AlertDialog.Builder(context).setView(rateUsDialog)
        val tdialog = tBuilder.create()
        if (tdialog.window != null) {
            tdialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            tdialog.window!!.setWindowAnimations(R.style.popUpAnimation)
        }
        tdialog.show()
        val yes = rateUsDialog.findViewById<Button>(R.id.yes)
        val no = rateUsDialog.findViewById<TextView>(R.id.no)
        val cancel = rateUsDialog.findViewById<ImageView>(R.id.close)
        yes.setOnClickListener { view: View? ->
            postAnalytic("rate_us_yes")
            tdialog.dismiss()
            try {
                // Opens this app's own Play Store page, built from packageName; if nothing can
                // handle the intent, the exception is only logged and the user sees no message.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                startActivity(intent)
            } catch (e: Exception) {
                Log.i("TAG", "showRateUsDialog: " + e.message)
            }
        }
        no.setOnClickListener { view: View? ->
            postAnalytic("rate_us_no")
            tdialog.dismiss()
            // The toast text comes from a string resource, so it follows the locale set in
            // onCreate.
            Toast.makeText(context, getString(R.string.work_more), Toast.LENGTH_SHORT).show()
        }
        cancel.setOnClickListener { view: View? ->
            postAnalytic("rate_us_cancel")
            tdialog.dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the premium dialog is dismissed here; exit and rate-us dialogs are not stored, so
        // they stay open across a pause.
        if (premiumDialog != null && premiumDialog!!.isShowing) {
            premiumDialog!!.dismiss()
        }
    }


    //Services
    fun vibrate() {
        // Settings are read fresh on each call, so a changed vibration toggle applies to the next
        // alert.
        val sharedPrefUtils = SharedPrefUtils(applicationContext)
        if (sharedPrefUtils.vibrationEnable) {
            val v = getSystemService(VIBRATOR_SERVICE) as Vibrator

            // Vibrate for 500 milliseconds
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                // API 26 and below use the millisecond overload, newer versions use a one-shot
                // VibrationEffect; both give 500 ms, the newer one at default amplitude.
                v.vibrate(500)
            } else {
                v.vibrate(
                    VibrationEffect.createOneShot(
                        500,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            }
        }
    }

    //Start Flashing Light...
    fun flash() {
        val sharedPrefUtils = SharedPrefUtils(applicationContext)
        if (sharedPrefUtils.flashEnable) {
            val pm = applicationContext.packageManager
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                val camManager = getSystemService(CAMERA_SERVICE) as CameraManager
                try {
                    // The blink cycle sleeps between torch changes, so it runs on its own thread
                    // to keep the main thread free.
                    Thread {
                        try {
                            // Uses the first camera id; an empty list throws and is caught by the
                            // outer catch, so no blink happens.
                            val cameraId = camManager.cameraIdList[0]
                            // Each '1' gives one blink of 100 ms on and 100 ms off, so "1111"
                            // yields four blinks over about 800 ms; any other character is skipped
                            // with no delay.
                            val delay = "1111"
                            for (element in delay.toCharArray()) {
                                if (element == '1') {
                                    try {
                                        // Each torch change has its own catch, so one failed
                                        // toggle does not end the sequence and the following sleep
                                        // still runs.
                                        camManager.setTorchMode(cameraId, true)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    Thread.sleep(100)
                                    try {
                                        camManager.setTorchMode(cameraId, false)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    Thread.sleep(100)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(applicationContext, getString(R.string.no_flash), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    //Start Playing melody...
    fun melody() {
        val sharedPrefUtils = SharedPrefUtils(applicationContext)
        if (sharedPrefUtils.melodyEnable) {
            try {
                val melodyId = SharedPrefUtils(this).selectedMelody
                // An index outside melodiesList throws, so the first melody is used instead and 0
                // is saved, so later calls read a valid index.
                val uri = try {
                    Uri.parse(
                        MelodySelectActivity.melodiesList[melodyId].value
                    )
                } catch (e: java.lang.Exception) {
                    val fallbackUri = Uri.parse(
                        MelodySelectActivity.melodiesList[0].value
                    )
                    SharedPrefUtils(this).selectedMelody = 0
                    fallbackUri
                }
                // The previous whistle's player is released before the next one is made.
                mediaPlayer?.release()
                // If create returns null, the following !! throws and the outer catch logs it, so
                // no melody plays.
                mediaPlayer = MediaPlayer.create(applicationContext, uri)
                mediaPlayer!!.setOnPreparedListener { mediaPlayer: MediaPlayer ->
                    //Play melody for melodyLength time...
                    this@BaseActivity.mediaPlayer!!.isLooping = true
                    this@BaseActivity.mediaPlayer!!.start()
                    // The loop stops after melodyLength seconds, for example 5 gives 5000 ms; the
                    // player is stopped and reset but not released, which happens at the next
                    // melody call.
                    Handler(Looper.getMainLooper()).postDelayed({
                        this@BaseActivity.mediaPlayer!!.stop()
                        this@BaseActivity.mediaPlayer!!.reset()
                    }, WhistleForegroundService.melodyLength * 1000L)
                }
            } catch (e: java.lang.Exception) {
                Log.i("TAG", "melody: " + e.message)
            }
        }
    }
}
