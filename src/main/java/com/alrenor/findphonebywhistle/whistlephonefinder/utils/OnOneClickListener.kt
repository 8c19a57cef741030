/*
 * Forwards clicks to onOneClick only when more than 1500 ms have passed since the last accepted
 * click. The timestamp lives in the companion, so every instance shares it.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.utils

import android.os.SystemClock
import android.view.View

abstract class OnOneClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = SystemClock.elapsedRealtime()
        val elapsedTime = currentClickTime - lastClickTime
        // If a click was accepted at 5000, a click at 6400 (1400 elapsed) is ignored and one at
        // 6600 runs.
        if (elapsedTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentClickTime
            onOneClick(v)
        }
    }

    abstract fun onOneClick(v: View?)

    companion object {
        private const val MIN_CLICK_INTERVAL: Long = 1500
        private var lastClickTime: Long = 0
    }
}
