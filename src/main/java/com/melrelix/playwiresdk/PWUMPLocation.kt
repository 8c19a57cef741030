package com.melrelix.playwiresdk

/**
 * The consent debug location; Current keeps the device's own, EEA and NotEEA force one.
 */
enum class PWUMPLocation {
    Current,
    EEA,
    NotEEA
}
