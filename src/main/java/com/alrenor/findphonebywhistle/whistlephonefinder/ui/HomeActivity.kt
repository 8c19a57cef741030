/*
 * Hosts the home screen, where the user starts or stops the whistle-listening foreground service
 * and sets the flash, vibration, power-saving and language preferences kept in SharedPrefUtils.
 * onCreate wires every click handler, and onResume rebuilds the visible state from those
 * preferences and from WhistleForegroundService's static flags, then registers this activity as
 * the service's detection listener. The whistle image has three states: off, listening, and
 * power-save (smart mode). Which one shows depends on isServiceRunning and powerSavingEnable.
 * Flash and whistle changes first pass through a runtime permission check (camera or record
 * audio), and only the granted callback changes the preference or starts the service.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import com.chartboost.sdk.Chartboost
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.melrelix.playwiresdk.PWBannerView
import com.ironsource.mediationsdk.IronSource
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.alrenor.findphonebywhistle.whistlephonefinder.R
import com.alrenor.findphonebywhistle.whistlephonefinder.adsHelper.InterstitialPlayWireHelper
import com.alrenor.findphonebywhistle.whistlephonefinder.base.BaseActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.databinding.ActivityHomeBinding
import com.alrenor.findphonebywhistle.whistlephonefinder.databinding.HomeFrontLayoutBinding
import com.alrenor.findphonebywhistle.whistlephonefinder.databinding.HomeSettingsBinding
import com.alrenor.findphonebywhistle.whistlephonefinder.interfaces.OnWhistleDetectedListener
import com.alrenor.findphonebywhistle.whistlephonefinder.service.WhistleForegroundService
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection.MelodySelectActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.BillingUtilsIAP
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.Extensions.setOnOneClickListener
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.OnOneClickListener
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.SharedPrefUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeActivity : BaseActivity(), OnWhistleDetectedListener {

    /**
     * Front panel and settings drawer sub-bindings, both taken from binding in onCreate; because
     * they are lateinit, any use before that assignment throws.
     */
    private lateinit var mainBinding: HomeFrontLayoutBinding
    private lateinit var drawerBinding: HomeSettingsBinding

    /**
     * Both dialogs are kept as fields so onPause can dismiss whichever one is still showing.
     */
    private var powerSaveDialog: AlertDialog? = null
    private var languageDialog: Dialog? = null
    var ad_view: PWBannerView? = null
    private lateinit var binding: ActivityHomeBinding
    /**
     * Stays false until the spinner's first onItemSelected callback has passed, and is reset to
     * false after a cancelled language change.
     */
    private var langSpinnerReady = false
    private lateinit var prefUtils: SharedPrefUtils
    /**
     * Set true in onResume and false in onPause; interstitials are shown only while it is true.
     */
    private var isResumed = false

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        checkForAppUpdate()

        try {
            // Subscribes to a messaging topic named after this app's package id; any failure is
            // only logged.
            FirebaseMessaging.getInstance().subscribeToTopic(packageName)
        } catch (e: Exception) {
            Log.i("home_screen", "onCreate: ${e.message}")
        }

        // Non-premium users with a network connection get a banner; in every other case ad_view
        // stays null.
        if (!BillingUtilsIAP.isPremium && InterstitialPlayWireHelper.isNetworkAvailable(this@HomeActivity)) {
            loadAdBanner()
        }

        // Must be assigned before any listener below or setupLanguageSpinner reads a preference;
        // the !! throws if getInstance returns null.
        prefUtils = SharedPrefUtils.getInstance(this)!!
        drawerBinding = binding.settings
        mainBinding = binding.home

        mainBinding.selectMelodyButton.setOnClickListener {
            postAnalytic("clicked_whistle")
            startActivity(Intent(this, MelodySelectActivity::class.java))
        }

        drawerBinding.drawerAppVersion.text = "version: v1.0.18"

        val motionLayout = findViewById<MotionLayout>(R.id.motion_layout)
        // Tapping the front panel, or ending a drag over it, sends the motion layout back to its
        // start state.
        mainBinding.homeFront.setOnClickListener {
            motionLayout.transitionToStart()
        }

        mainBinding.homeFront.setOnDragListener { _, event ->
            if (event.action == DragEvent.ACTION_DRAG_ENDED) {
                motionLayout.transitionToStart()
            }
            false
        }

        drawerBinding.rateUs.setOnOneClickListener {
            postAnalytic("rate_us")
            showRateUsDialog(this)
        }

        drawerBinding.share.setOnOneClickListener {
            postAnalytic("share_app")
            shareApp()
        }

        drawerBinding.privacyPolicy.setOnOneClickListener {
            postAnalytic("privacy_policy")
            openPrivacyPolicy()
        }

        // Premium status is checked here at creation; onPostResume repeats the check so the button
        // also hides after a purchase made later.
        if (BillingUtilsIAP.isPremium) {
            drawerBinding.premiumBtn.visibility = View.GONE
        }
        drawerBinding.premiumBtn.setOnOneClickListener {
            postAnalytic("drawer_premium")
            showPremiumDialog(this)
        }
        // Tint mapping used for all three switches: accent means enabled, gray means disabled.
        // onResume reapplies it.
        drawerBinding.flashLightSwitch.imageTintList =
            ColorStateList.valueOf(if (prefUtils.flashEnable) getColor(R.color.colorAccent) else getColor(R.color.mGray))
        drawerBinding.vibrationSwitch.imageTintList =
            ColorStateList.valueOf(if (prefUtils.vibrationEnable) getColor(R.color.colorAccent) else getColor(R.color.mGray))
        drawerBinding.powerSaveSwitch.imageTintList =
            ColorStateList.valueOf(if (prefUtils.powerSavingEnable) getColor(R.color.colorAccent) else getColor(R.color.mGray))

        val cameraPer = arrayOf(Manifest.permission.CAMERA)
        val cRat = getString(R.string.camera_permission_desc)
        val cOpt = Permissions.Options()
            .setRationaleDialogTitle(getString(R.string.camera_permission))
            .setSettingsDialogTitle(getString(R.string.camera_permission))
        // Turning flash on needs CAMERA permission, and flashEnable is set only in onGranted, so a
        // denial leaves it false and gray. Turning it off needs no permission.
        drawerBinding.flashLightSwitch.setOnClickListener {
            postAnalytic("flash_switch")
            if (!prefUtils.flashEnable) {
                Permissions.check(this, cameraPer, cRat, cOpt, object : PermissionHandler() {
                        override fun onGranted() {
                            prefUtils.flashEnable = true
                            drawerBinding.flashLightSwitch.imageTintList =
                                ColorStateList.valueOf(if (prefUtils.flashEnable) getColor(R.color.colorAccent) else getColor(R.color.mGray))
                        }
                    })
            } else {
                prefUtils.flashEnable = false
                drawerBinding.flashLightSwitch.imageTintList =
                    ColorStateList.valueOf(if (prefUtils.flashEnable) getColor(R.color.colorAccent) else getColor(R.color.mGray))
            }
        }

        // Vibration toggles with no permission check, inverting the stored flag and the tint
        // together.
        drawerBinding.vibrationSwitch.setOnOneClickListener {
            postAnalytic("vibration_switch")
            if (prefUtils.vibrationEnable) {
                prefUtils.vibrationEnable = false
                drawerBinding.vibrationSwitch.imageTintList =
                    ColorStateList.valueOf(getColor(R.color.mGray))
            } else {
                prefUtils.vibrationEnable = true
                drawerBinding.vibrationSwitch.imageTintList =
                    ColorStateList.valueOf(getColor(R.color.colorAccent))
            }
        }

        drawerBinding.powerSaveSwitch.setOnOneClickListener {
            postAnalytic("power_save_switch")
            // Turning power saving on goes through showPowerSaveDialog, which sets the flag only
            // when OK is pressed. Turning it off happens right away.
            if (!prefUtils.powerSavingEnable) {
                showPowerSaveDialog()
            } else {
                drawerBinding.powerSaveSwitch.imageTintList =
                    ColorStateList.valueOf(getColor(R.color.mGray))
                prefUtils.powerSavingEnable = false
                // When the service is already running, detection is turned back on here and the
                // icon returns to the listening state.
                if (WhistleForegroundService.isServiceRunning) {
                    mainBinding.whistle.setImageResource(R.drawable.whistle_on)
                    mainBinding.status.setText(R.string.listening_to_whistle)
                    WhistleForegroundService.instance!!.turnOnDetection()
                }
            }
        }

        val mRecord = arrayOf(Manifest.permission.RECORD_AUDIO)
        val mRationale = getString(R.string.record_permission_desc)
        val opt = Permissions.Options()
            .setRationaleDialogTitle(getString(R.string.record_permission))
            .setSettingsDialogTitle(getString(R.string.record_permission))

        // The whistle button chooses start or stop from the service's static isServiceRunning
        // flag, not from the icon currently shown.
        mainBinding.whistle.setOnClickListener(object : OnOneClickListener() {
            override fun onOneClick(v: View?) {
                postAnalytic("whistle_click")
                if (!WhistleForegroundService.isServiceRunning) {
                    postAnalytic("whistle_on")
                    Permissions.check(this@HomeActivity, mRecord, mRationale, opt, object : PermissionHandler() {
                            override fun onDenied(
                                context: Context?,
                                deniedPermissions: ArrayList<String>
                            ) {
                                Toast.makeText(
                                    context,
                                    "Permission is must required to start service",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            // The service starts first. The icon then depends on power saving:
                            // smart mode when it is on, listening when it is off.
                            override fun onGranted() {
                                startMyService()
                                if (prefUtils.powerSavingEnable) {
                                    mainBinding.whistle.setImageResource(R.drawable.whistle_power_save)
                                    mainBinding.status.setText(R.string.smart_mode_is_enabled)
                                } else {
                                    mainBinding.whistle.setImageResource(R.drawable.whistle_on)
                                    mainBinding.status.setText(R.string.listening_to_whistle)
                                }
                            }
                        })
                } else {
                    // The stop path sets the off icon and status itself, so the UI matches
                    // straight away without waiting for onServiceDestroyed.
                    postAnalytic("whistle_off")
                    stopWhistleService()
                    mainBinding.whistle.setImageResource(R.drawable.whistle_off)
                    mainBinding.status.setText(R.string.tap_to_start)
                    mainBinding.adTag.visibility = View.VISIBLE
                }
            }
        })
        setupLanguageSpinner()
    }

    /**
     * Restores the saved language index before attaching the listener. The listener skips the
     * first callback, which reports that initial selection.
     */
    private fun setupLanguageSpinner() {
        val langSpinner = binding.settings.langSpinner
        langSpinner.setSelection(prefUtils.language)
        binding.settings.langSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The first callback comes from the initial selection, not from the user
                    if (langSpinnerReady) {
                        showLanguageDialog(position)
                    }
                    // Set after every callback, so only the first one after setup or after a
                    // cancel is skipped.
                    langSpinnerReady = true
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    Log.i("home_screen", "onNothingSelected: Do nothing")
                }
            }
    }

    private fun shareApp() {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.find_my_phone))
            // trimIndent strips the shared indentation, leaving the description on the first line
            // and the store link on the second.
            val shareMessage = """
                ${getString(R.string.share_desc)}      
                https://play.google.com/store/apps/details?id=com.alrenor.findphonebywhistle.whistlephonefinder
                """.trimIndent()
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(shareIntent, "choose one"))
        } catch (e: Exception) {
            Log.i("home_screen", "share: ${e.message}")
        }
    }

    /**
     * Asks for confirmation before a language change. OK saves the spinner position and restarts
     * from SplashActivity so the new language takes effect. Cancel puts the spinner back on the
     * saved index.
     */
    private fun showLanguageDialog(position: Int) {
        try {
            val dialogView = LayoutInflater.from(this).inflate(R.layout.base_dialog, null)
            languageDialog = AlertDialog.Builder(this).setView(dialogView).create()
            // Not cancelable, so the dialog closes only through OK or Cancel.
            languageDialog?.setCancelable(false)
            languageDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            languageDialog?.window?.setWindowAnimations(R.style.popUpAnimation)
            val yesDialog = dialogView.findViewById<TextView>(R.id.yes)
            yesDialog.text = getString(R.string.ok)
            yesDialog.setOnClickListener {
                languageDialog?.dismiss()
                prefUtils.language = position
                startActivity(Intent(this, SplashActivity::class.java))
                // finishAffinity closes this activity and those below it in the task, leaving only
                // the freshly started SplashActivity.
                finishAffinity()
            }

            val noDialog = dialogView.findViewById<TextView>(R.id.no)
            noDialog.text = getString(R.string.cancel)
            noDialog.setOnClickListener {
                languageDialog?.dismiss()
                val langSpinner = binding.settings.langSpinner
                langSpinner.setSelection(prefUtils.language)
                // Re-arms the skip, so the callback caused by the setSelection just above does not
                // reopen this dialog.
                langSpinnerReady = false
            }

            dialogView.findViewById<TextView>(R.id.heading)?.text = getString(R.string.apply_changes)
            dialogView.findViewById<TextView>(R.id.description)?.text = getString(R.string.apply_changes_desc)

            languageDialog?.show()
        } catch (e: Exception) {
            Log.i("home_screen", "showLanguageDialog: ${e.message} ")
        }
    }

    private fun openPrivacyPolicy() {
        startActivity(Intent(this, PrivacyPolicy::class.java))
    }

    /**
     * Confirms turning on power saving. Only OK changes anything. Cancel, and any other way of
     * closing this cancelable dialog, leave the preference off.
     */
    private fun showPowerSaveDialog() {

        val dialogView = LayoutInflater.from(this).inflate(R.layout.base_dialog, null)
        val builder = AlertDialog.Builder(this).setView(dialogView)
        powerSaveDialog = builder.create()

        if (powerSaveDialog?.window != null) {
            powerSaveDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            powerSaveDialog?.window?.setWindowAnimations(R.style.popUpAnimation)
        }

        dialogView.findViewById<TextView>(R.id.yes).text = getString(R.string.ok)
        dialogView.findViewById<TextView>(R.id.yes)
            .setOnClickListener {
                postAnalytic("power_save_yes_clicked")
                powerSaveDialog?.dismiss()
                // The preference is saved before the running check, so it holds whether or not the
                // service is active.
                prefUtils.powerSavingEnable = true
                drawerBinding.powerSaveSwitch.imageTintList =
                    ColorStateList.valueOf(getColor(R.color.colorAccent))

                // Checks isWhistleRunning, a separate flag from isServiceRunning. When it is set,
                // detection is turned off while the service keeps running, and the icon switches
                // to smart mode.
                if (WhistleForegroundService.isWhistleRunning) {
                    WhistleForegroundService.instance!!.turnOffDetection()
                    mainBinding.whistle.setImageResource(R.drawable.whistle_power_save)
                    mainBinding.status.setText(R.string.smart_mode_is_enabled)
                }
            }

        dialogView.findViewById<TextView>(R.id.no).text = getString(R.string.cancel)
        dialogView.findViewById<TextView>(R.id.no)
            .setOnClickListener {
                powerSaveDialog?.dismiss()
            }

        dialogView.findViewById<TextView>(R.id.heading).setText(R.string.until_awake)

        powerSaveDialog?.show()
    }

    /**
     * Stops the service through baseContext and sets the off icon. The status text is left to the
     * caller or to onServiceDestroyed.
     */
    private fun stopWhistleService() {
        val serviceIntent = Intent(applicationContext, WhistleForegroundService::class.java)
        baseContext.stopService(serviceIntent)
        mainBinding.whistle.setImageResource(R.drawable.whistle_off)
        binding.home.adTag.visibility = View.VISIBLE
    }

    /**
     * Called through the listener registered in onResume. runOnUiThread moves the flash, vibrate
     * and melody actions onto the main thread, in that order.
     */
    override fun onWhistleDetected() {
        runOnUiThread {
            flash()
            vibrate()
            melody()
        }
    }

    /**
     * Puts the screen back to its stopped state when the service reports it has been destroyed.
     */
    override fun onServiceDestroyed() {
        mainBinding.whistle.setImageResource(R.drawable.whistle_off)
        mainBinding.status.setText(R.string.tap_to_start)
        mainBinding.adTag.visibility = View.VISIBLE
    }

    override fun onResume() {
        // Set before the delayed launch so the check below can tell whether onPause ran in the
        // meantime.
        isResumed = true
        CoroutineScope(Dispatchers.IO).launch {
            // After 600 ms the interstitial shows only if it is loaded and the screen is still
            // resumed; leaving sooner clears isResumed and skips it.
            delay(600)
            withContext(Dispatchers.Main) {
                if (InterstitialPlayWireHelper.isAdLoaded && isResumed) {
                    InterstitialPlayWireHelper.showInterstitial(this@HomeActivity)
                }
            }
        }

        super.onResume()
        IronSource.onResume(this)

        // Switch tints are refreshed on every resume, because the preferences could have changed
        // while this screen was hidden.
        drawerBinding.flashLightSwitch.imageTintList =
            ColorStateList.valueOf(if (prefUtils.flashEnable) getColor(R.color.colorAccent) else getColor(R.color.mGray))

        drawerBinding.vibrationSwitch.imageTintList =
            ColorStateList.valueOf(if (prefUtils.vibrationEnable) getColor(R.color.colorAccent) else getColor(R.color.mGray))

        drawerBinding.powerSaveSwitch.imageTintList =
            ColorStateList.valueOf(if (prefUtils.powerSavingEnable) getColor(R.color.colorAccent) else getColor(R.color.mGray))

        // Stopped service gives the off icon and tap-to-start. Running with power saving off gives
        // listening. Running with power saving on gives smart mode.
        if (!WhistleForegroundService.isServiceRunning) {
            mainBinding.whistle.setImageResource(R.drawable.whistle_off)
            binding.home.adTag.visibility = View.VISIBLE
            mainBinding.status.setText(R.string.tap_to_start)
        } else {
            if (!prefUtils.powerSavingEnable) {
                mainBinding.whistle.setImageResource(R.drawable.whistle_on)
                mainBinding.status.setText(R.string.listening_to_whistle)
            } else {
                mainBinding.whistle.setImageResource(R.drawable.whistle_power_save)
                mainBinding.status.setText(R.string.smart_mode_is_enabled)
            }
        }
        // Registered again on every resume, so whistle events reach this instance after it returns
        // to the foreground.
        WhistleForegroundService.setWhistleDetectionListener(this)
    }

    /**
     * Starts the foreground service, shows a loaded interstitial at once if the screen is resumed,
     * and hides the ad tag while listening.
     */
    fun startMyService() {
        val serviceIntent = Intent(applicationContext, WhistleForegroundService::class.java)
        ContextCompat.startForegroundService(baseContext, serviceIntent)

        if (InterstitialPlayWireHelper.isAdLoaded && isResumed) {
            InterstitialPlayWireHelper.showInterstitial(this@HomeActivity)
        }
        binding.home.adTag.visibility = View.GONE
    }

    /**
     * Rechecked here so the premium button hides once a purchase finishes while the screen is in
     * the background.
     */
    override fun onPostResume() {
        super.onPostResume()
        if (BillingUtilsIAP.isPremium) {
            drawerBinding.premiumBtn.visibility = View.GONE
        }
    }

    /**
     * Closes any open dialog when the screen pauses. A choice that was never confirmed is dropped,
     * and its preference stays unchanged.
     */
    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)

        isResumed = false
        if (languageDialog?.isShowing == true) {
            languageDialog?.dismiss()
        }
        if (powerSaveDialog?.isShowing == true) {
            powerSaveDialog?.dismiss()
        }
    }

    /**
     * Runs after onCreate and onStart, so the premium dialog appears every time this activity is
     * created.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        showPremiumDialog(this@HomeActivity)
    }

    /**
     * The banner joins its container only in the loaded callback; if loading fails, the failure is
     * logged and the container stays empty.
     */
    private fun loadAdBanner() {
        ad_view = PWBannerView(this, "Banner-320x100", object :
                PWBannerView.Listener {
                override fun onBannerAdLoaded() {
                    Log.i("CustomTAG", "onBannerAdLoaded: ")
                    mainBinding.bannerViewHome.addView(ad_view)
                }

                override fun onBannerAdFailedToLoad() {
                    super.onBannerAdFailedToLoad()
                    Log.i("CustomTAG", "onBannerAdFailedToLoad: ")
                }
            })
        ad_view?.load()
    }

    /**
     * Looks up update info asynchronously. When an update is available and immediate updates are
     * allowed, it starts the flow with request code 1000, which onActivityResult watches for. Any
     * exception thrown while setting this up is swallowed.
     */
    private fun checkForAppUpdate() {
        try {
            val appUpdateManager = AppUpdateManagerFactory.create(this)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                        AppUpdateType.IMMEDIATE
                    )
                ) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            1000
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * When the immediate-update flow returns anything other than RESULT_OK, a non-cancelable
     * dialog appears. OK runs the update check again, and Cancel closes the app through
     * finishAffinity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (resultCode != Activity.RESULT_OK) {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.update_required))
                    .setIcon(R.drawable.ic_google_play_store)
                    .setMessage(getString(R.string.udpate_desc))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                        checkForAppUpdate()
                    }.setNegativeButton(R.string.cancel) { dialog: DialogInterface, _: Int ->
                        finishAffinity()
                    }.show()
            }
        }
    }

    /**
     * When the ad SDK reports that it handled the back press, nothing more happens. Otherwise the
     * exit dialog is shown.
     */
    override fun onBackPressed() {
        if (Chartboost.onBackPressed()) {
            return
        }

        showExitDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels SplashActivity's token when one is set; the safe call makes a null token do
        // nothing.
        SplashActivity.token?.cancel()
    }
}
