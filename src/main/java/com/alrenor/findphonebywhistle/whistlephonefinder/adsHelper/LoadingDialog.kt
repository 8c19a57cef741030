/*
 * Holds a single shared loading dialog that cannot be cancelled and has a transparent window
 * background. It is shown while an interstitial is about to appear and hidden once the ad is
 * dismissed.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.adsHelper

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.alrenor.findphonebywhistle.whistlephonefinder.R
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.HomeActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection.MelodySelectActivity

object LoadingDialog {
    /**
     * Kept between calls so that a second show reuses the same dialog instead of stacking another
     * one.
     */
    var dialog: Dialog? = null

    fun hideLoadingDialog() {
        try {
            if (dialog != null) dialog!!.dismiss()
        } catch (e: Exception) {
        }
        // Cleared even when dismiss throws, so the next show builds a fresh dialog.
        dialog = null
    }

    fun showLoadingDialog(context: Activity) {

        // Only these two screens get a dialog, and for any other activity the call does nothing.
        if (HomeActivity::class.java.isInstance(context) || MelodySelectActivity::class.java.isInstance(context)) {
            if (dialog == null) {
                dialog = Dialog(context)
                dialog!!.setContentView(R.layout.dialog_loading)
                dialog!!.setCancelable(false)
                dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            try {
                dialog!!.show()
            } catch (ignored: Exception) {
            }
        }
    }
}
