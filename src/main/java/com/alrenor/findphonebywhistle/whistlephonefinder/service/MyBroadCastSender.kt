package com.alrenor.findphonebywhistle.whistlephonefinder.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the foreground notification's "Close Detection" action and hands it on, inside the
 * app's own package, to the running service's receiver, which stops the service.
 */
class MyBroadCastSender : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == WhistleForegroundService.ACTION_CLOSE) {
            context.sendBroadcast(Intent(WhistleForegroundService.ACTION_CLOSE).setPackage(context.packageName))
        }
    }
}
