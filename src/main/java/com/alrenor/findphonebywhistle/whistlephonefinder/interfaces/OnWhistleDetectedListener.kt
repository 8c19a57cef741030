/*
 * Contract through which whistle detection and service shutdown are reported.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.interfaces

interface OnWhistleDetectedListener {
    fun onWhistleDetected()
    fun onServiceDestroyed()
}
