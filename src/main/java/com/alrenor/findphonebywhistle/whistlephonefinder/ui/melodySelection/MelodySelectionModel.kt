/*
 * Holds one melody row: its label, sound location, and selected and locked flags.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection

data class MelodySelectionModel(
    var name: String,
    var value: String?,
    var isSelected: Boolean,
    var isLocked: Boolean
)
