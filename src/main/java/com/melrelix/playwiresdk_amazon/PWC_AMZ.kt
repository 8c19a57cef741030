/*
 * Holds the event names and payload keys that PWAdBidder_Amazon passes to PWNotifier.notifyEvent
 * when an Amazon bid request fails or succeeds. The timestamp and duration keys use the same
 * strings for both events.
 */
package com.melrelix.playwiresdk_amazon

object PWC_AMZ {
    const val EVT_amazonRequestFail = "amazonRequestFail"
    const val EVT_amazonRequestFail_error = "error"
    const val EVT_amazonRequestFail_timestamp = "timestamp"
    const val EVT_amazonRequestFail_duration = "duration"

    const val EVT_amazonRequestSuccess = "amazonRequestSuccess"
    const val EVT_amazonRequestSuccess_response = "response"
    const val EVT_amazonRequestSuccess_timestamp = "timestamp"
    const val EVT_amazonRequestSuccess_duration = "duration"
}
