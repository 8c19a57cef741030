package com.melrelix.playwiresdk

/**
 * PWUMPConfig holds the UMP consent settings: the enabled flag and the debug options.
 */
data class PWUMPConfig (
  val enabled: Boolean?,
  val debugReset: Boolean?,
  val debugLocation: PWUMPLocation?,
  val debugDevices: Array<String>?
)
