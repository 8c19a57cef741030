/*
 * Adds a View extension that wraps a click action and drops taps arriving within debounceTime
 * milliseconds of the last accepted one.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.utils

import android.os.SystemClock
import android.view.View

object Extensions {
    fun View.setOnOneClickListener(debounceTime: Long = 600, action: () -> Unit) {
        this.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
                else action()
                // The time is taken after action returns, so with 600 ms and an action ending at
                // 1000, a tap at 1500 is dropped.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }
}
