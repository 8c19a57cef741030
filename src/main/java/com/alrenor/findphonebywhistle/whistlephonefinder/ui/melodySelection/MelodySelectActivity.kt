/*
 * Lets the user choose the alarm sound from a fixed list of bundled siren resources plus one final
 * entry for an audio file picked from storage. The list lives in the companion object, so it
 * outlives each activity instance. The selected index is saved through SharedPrefUtils and
 * mirrored by the isSelected flags; every change clears the old index's flag, sets the new one,
 * saves the index and refreshes the adapter, in that order. Picking a bundled entry plays a
 * preview through one MediaPlayer, while picking the last entry runs a permission check, an audio
 * picker, onActivityResult and then a worker thread that resolves the file path.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chartboost.sdk.Chartboost
import com.melrelix.playwiresdk.PWBannerView
import com.ironsource.mediationsdk.IronSource
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.alrenor.findphonebywhistle.whistlephonefinder.R
import com.alrenor.findphonebywhistle.whistlephonefinder.adsHelper.InterstitialPlayWireHelper
import com.alrenor.findphonebywhistle.whistlephonefinder.base.BaseActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.databinding.ActivityMelodySelectBinding
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.BillingUtilsIAP
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.RealPathUtil
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.SharedPrefUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MelodySelectActivity : BaseActivity(), MelodyAdapter.SelectMelodyClickListener {

    private lateinit var binding: ActivityMelodySelectBinding


    /**
     * Created in loadBannerAd and attached to the bannerView container only after the ad reports
     * it has loaded.
     */
    var ad_view: PWBannerView? = null


    private lateinit var prefUtils: SharedPrefUtils
    /**
     * Created only when a bundled melody is picked, so every release is guarded by an
     * isInitialized check.
     */
    private lateinit var previewPlayer: MediaPlayer
    private var melodyAdapter: MelodyAdapter? = null

    /**
     * True between onResume and onPause; the delayed interstitial check in onCreate reads it.
     */
    private var isResumed = false

    /**
     * If loading fails, the container stays empty, because the view is added only in
     * onBannerAdLoaded.
     */
    private fun loadBannerAd() {
        ad_view = PWBannerView(this, "Banner-320x100", object : PWBannerView.Listener {
            override fun onBannerAdLoaded() {
                Log.i("CustomTAG", "onBannerAdLoaded: ")
                findViewById<LinearLayout>(R.id.bannerView).addView(ad_view)
            }

            override fun onBannerAdFailedToLoad() {
                super.onBannerAdFailedToLoad()
                Log.i("CustomTAG", "onBannerAdFailedToLoad: ")
            }
        })
        ad_view!!.load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMelodySelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Show a loaded interstitial shortly after opening, if the screen is still in front
        CoroutineScope(Dispatchers.IO).launch {
            delay(600L)
            // The check runs on the main thread after the 600 ms wait, so isResumed reflects the
            // state after onResume.
            withContext(Dispatchers.Main) {
                if (InterstitialPlayWireHelper.isAdLoaded && isResumed) {
                    InterstitialPlayWireHelper.showInterstitial(this@MelodySelectActivity)
                }
            }
        }
        // Premium users and devices without a network never create a banner view.
        if (!BillingUtilsIAP.isPremium && InterstitialPlayWireHelper.isNetworkAvailable(this)) {
            loadBannerAd()
        }

        prefUtils = SharedPrefUtils.getInstance(this@MelodySelectActivity)!!
        showProgressDialog()
        val selectedMelody = prefUtils.getSelectedMelody()
        // The saved index must lie within 0 to melodiesList.size - 1 (0 to 7 with eight entries),
        // or indexing throws.
        melodiesList[selectedMelody].isSelected = true

        binding.melodyRecycler.layoutManager = LinearLayoutManager(this)
        // The adapter is given the same list object, so the changes below only need
        // notifyDataSetChanged to redraw.
        melodyAdapter = MelodyAdapter(melodiesList, this)
        binding.melodyRecycler.adapter = melodyAdapter

        binding.back.setOnClickListener {
            postAnalytic("melody_select_back")
            onBackPressed()
        }

        if (BillingUtilsIAP.isPremium) {
            binding.pro.visibility = View.GONE
        }
        binding.pro.setOnClickListener {
            postAnalytic("melody_select_premium")
            showPremiumDialog(this)
        }
    }

    /**
     * The last position (7 of 8) opens the file-picking flow instead, and its selection is applied
     * later in handlePickedFile. Tapping the entry that is already selected does nothing, not even
     * a preview.
     */
    override fun onMelodySelected(position: Int) {
        if (position == melodiesList.size - 1) {
            requestStoragePermission()
        } else {
            if (position != prefUtils.getSelectedMelody()) {
                // The previous preview is released first, so only one player holds audio resources
                // at a time.
                if (this::previewPlayer.isInitialized) previewPlayer.release()
                previewPlayer = MediaPlayer.create(this, Uri.parse(melodiesList[position].value))
                previewPlayer.setOnPreparedListener { mp ->
                    mp.start()
                    // After playback ends, the player is reset to idle; it is still released on
                    // the next pick or in onDestroy.
                    mp.setOnCompletionListener { player ->
                        player?.reset()
                    }
                }
                // For example, with 2 selected and 5 tapped, entry 2 becomes false, entry 5
                // becomes true and 5 is saved.
                melodiesList[prefUtils.getSelectedMelody()].isSelected = false
                melodiesList[position].isSelected = true
                prefUtils.setSelectedMelody(position)
                melodyAdapter!!.notifyDataSetChanged()
            }
        }
    }

    // Runs off the main thread: resolves the picked file and selects it as the last melody
    private fun handlePickedFile(data: Intent?, activity: MelodySelectActivity) {
        val uri = data?.data
        if (uri == null) {
            activity.runOnUiThread {
                Toast.makeText(
                    this,
                    getString(R.string.fail_pick_file),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // A resolution that throws counts as no path.
            val realPath = try {
                RealPathUtil.getRealPath(this, uri)
            } catch (error: Exception) {
                null
            }
            // An empty path is treated the same as a failed resolution.
            if (realPath == null || realPath == "") {
                activity.runOnUiThread {
                    Toast.makeText(
                        this,
                        getString(R.string.fail_get_path),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // This runs on a worker thread, so the list, which the adapter reads, is changed
                // and refreshed on the UI thread.
                activity.runOnUiThread {
                    // Only the last entry's value is replaced with the resolved path; its name
                    // stays the same.
                    melodiesList.last().value = realPath
                    melodiesList[prefUtils.getSelectedMelody()].isSelected = false
                    melodiesList.last().isSelected = true
                    // The saved index is the last position, 7 with the current eight entries.
                    prefUtils.setSelectedMelody(melodiesList.size - 1)
                    melodyAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Only onGranted is overridden, so the picker opens only once READ_EXTERNAL_STORAGE is
     * granted.
     */
    private fun requestStoragePermission() {
        val rationale: String = getString(R.string.storage_permission_desc)
        val options: Permissions.Options = Permissions.Options()
            .setRationaleDialogTitle(getString(R.string.storage_permission))
            .setSettingsDialogTitle(getString(R.string.storage_permission))
        Permissions.check(
            this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            rationale, options, object : PermissionHandler() {
                override fun onGranted() {
                    val pickIntent = Intent()
                    pickIntent.type = "audio/*"
                    pickIntent.action = Intent.ACTION_GET_CONTENT
                    // Request code 1 must match the check in onActivityResult.
                    startActivityForResult(pickIntent, 1)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and a cancelled picker skip handling but are still passed to super.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // Path resolution runs on a new thread; this catch covers only starting the
                // thread, not errors inside handlePickedFile.
                Thread { handlePickedFile(data, this) }.start()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to IronSource and blocks the delayed interstitial while the screen is
        // in the background.
        IronSource.onPause(this)
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
        isResumed = true
    }

    private fun showProgressDialog() {
        val builder = AlertDialog.Builder(this)
        val customLayout: View = LayoutInflater.from(this).inflate(R.layout.progress, null)
        builder.setView(customLayout)
        builder.setCancelable(true)
        builder.setOnCancelListener { dialog: DialogInterface ->
            dialog.dismiss()
        }
        builder.create()
    }

    override fun onDestroy() {
        if (this::previewPlayer.isInitialized) {
            // Frees the preview player if one was ever created, including one that has only been
            // reset.
            previewPlayer.release()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // If Chartboost handles the back press and returns true, the activity stays open.
        if (Chartboost.onBackPressed()) return
        super.onBackPressed()
    }

    companion object {

        /**
         * Shared by every instance, and the indexes matter because the saved selection is a
         * position. The file entry must stay last, with an empty value until a file is picked.
         */
        var melodiesList = arrayListOf(
            MelodySelectionModel(
                name = "Emergency Siren 1",
                value = "android.resource://com.alrenor.findphonebywhistle.whistlephonefinder/raw/siren1",
                isSelected = false,
                isLocked = false
            ),

            MelodySelectionModel(
                name = "Emergency Siren 2",
                value = "android.resource://com.alrenor.findphonebywhistle.whistlephonefinder/raw/siren2",
                isSelected = false,
                isLocked = false
            ),

            MelodySelectionModel(
                name = "Emergency Siren 3",
                value = "android.resource://com.alrenor.findphonebywhistle.whistlephonefinder/raw/siren3",
                isSelected = false,
                isLocked = false
            ),

            MelodySelectionModel(
                name = "Emergency Siren 4",
                value = "android.resource://com.alrenor.findphonebywhistle.whistlephonefinder/raw/siren7",
                isSelected = false,
                isLocked = false
            ),

            MelodySelectionModel(
                name = "Emergency Siren 5",
                value = "android.resource://com.alrenor.findphonebywhistle.whistlephonefinder/raw/siren4",
                isSelected = false,
                isLocked = false
            ),

            MelodySelectionModel(
                name = "Emergency Siren 6",
                value = "android.resource://com.alrenor.findphonebywhistle.whistlephonefinder/raw/siren5",
                isSelected = false,
                isLocked = false
            ),

            MelodySelectionModel(
                name = "Emergency Siren 7",
                value = "android.resource://com.alrenor.findphonebywhistle.whistlephonefinder/raw/siren6",
                isSelected = false,
                isLocked = false
            ),


            MelodySelectionModel(
                name = "Phone Melody (Mp3 files only)",
                value = "",
                isSelected = false,
                isLocked = false
            ),
        )

    }
}
