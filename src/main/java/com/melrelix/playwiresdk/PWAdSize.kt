/*
 * Holds an ad's width and height as an immutable value pair.
 */
package com.melrelix.playwiresdk

data class PWAdSize (
        val width: Int,
        val height: Int
)
