/*
 * Holds the event name, payload key and the two error texts used when Smaato initialization cannot
 * go ahead.
 */
package com.melrelix.playwiresdk_smaato

object PWC_SMA {
    const val EVT_smaatoInitFailure = "smaatoInitFailure"
    const val EVT_smaatoInitFailure_error = "error"
    const val EVT_smaatoInitFailure_error_registration = "Smaato was not properly registered"
    const val EVT_smaatoInitFailure_error_publisherId = "Not publisher Id for Smaato is defined in Config File"
}
