package com.melrelix.playwiresdk

import android.content.Context
import com.google.android.ump.ConsentDebugSettings

/**
 * PWUMPDebug handles debugging settings for UMP, allowing reset, debug geography and a list of test devices.
 *
 * Sample Usage:
 *
 *     val debugSettings = PWUMPDebug.PWUMPDebugBuilder(this)
 *         .forcingEEALocation()
 *         .resettingInfo()
 *         .build()
 */

class PWUMPDebug(
  internal val debugSettings: ConsentDebugSettings,
  internal val reset: Boolean) {

  /**
   * Reset is not a ConsentDebugSettings option, so it is tracked beside the UMP builder and passed
   * to PWUMPDebug separately.
   */
  class PWUMPDebugBuilder(context: Context) {
    private val settingsBuilder: ConsentDebugSettings.Builder = ConsentDebugSettings.Builder(context)
    private var reset: Boolean = false

    /** forcingEEALocation sets the UMP library DebugGeography option to `DebugGeography.DEBUG_GEOGRAPHY_EEA`
     */
    fun forcingEEALocation(): PWUMPDebugBuilder {
      // Geography is a single setting, so the last forcing call made before build wins.
      settingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
      return this
    }

    /** forcingNotEEALocation sets the UMP library DebugGeography option to `DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA`
     */
    fun forcingNotEEALocation(): PWUMPDebugBuilder {
      settingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA)
      return this
    }

    /** resettingInfo marks the built debug settings as requesting a reset of the consent information.
     */
    fun resettingInfo(): PWUMPDebugBuilder {
      reset = true
      return this
    }

    /** addTestDeviceHashedId adds [deviceId] to the list of test device IDs for debugging
     */
    fun addTestDeviceHashedId(deviceId: String): PWUMPDebugBuilder {
      // Repeated calls add more test devices rather than replacing earlier ones.
      settingsBuilder.addTestDeviceHashedId(deviceId)
      return this
    }

    /** build returns a new [PWUMPDebug] instance with a UMP debug settings based on the rest of options provided.
     *
     * Usage:
     *
     *     val debugSettings = PWUMPDebug.PWUMPDebugBuilder(this).forcingEEALocation().resettingInfo().build()
     */
    fun build(): PWUMPDebug {
      // reset is false unless resettingInfo was called on this builder.
      return PWUMPDebug(settingsBuilder.build(), reset)
    }
  }
}
