package com.melrelix.playwiresdk

/**
 * The consent debug location; Current keeps the device's own.
 */
enum class PWUMPLocation {
    Current
}
