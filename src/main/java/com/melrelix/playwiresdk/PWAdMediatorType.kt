package com.melrelix.playwiresdk

/**
 * Mediated ad networks; the config file names them in a mediator's "type".
 */
enum class PWAdMediatorType {
    AdColony, Vungle, Smaato
}
