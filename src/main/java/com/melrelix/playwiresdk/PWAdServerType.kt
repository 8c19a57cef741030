package com.melrelix.playwiresdk

/**
 * Ad servers that bid for a slot; the config file names them in "serverType".
 */
enum class PWAdServerType {
    Prebid, Amazon
}
