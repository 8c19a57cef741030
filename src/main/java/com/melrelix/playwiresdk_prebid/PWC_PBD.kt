/*
 * Holds the event names and payload keys for reporting the result of a Prebid request. Both events
 * use the same timestamp and duration keys.
 */
package com.melrelix.playwiresdk_prebid

object PWC_PBD {
    const val EVT_prebidRequestFail = "prebidRequestFail"
    const val EVT_prebidRequestFail_error = "error"
    const val EVT_prebidRequestFail_timestamp = "timestamp"
    const val EVT_prebidRequestFail_duration = "duration"
    const val EVT_prebidRequestSuccess = "prebidRequestSuccess"
    const val EVT_prebidRequestSuccess_response = "response"
    const val EVT_prebidRequestSuccess_timestamp = "timestamp"
    const val EVT_prebidRequestSuccess_duration = "duration"
}
