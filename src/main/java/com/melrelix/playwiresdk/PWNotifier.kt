package com.melrelix.playwiresdk

import android.util.Log
import java.lang.ref.WeakReference

object PWNotifier {

    private data class PWChannel(
        val listenerRef: WeakReference<Any>,
        val filter: (event: String, critical: Boolean, context: Map<String, Any>) -> Boolean,
        val action: (channel: Any, event: String, critical: Boolean, context: Map<String, Any>, data: Map<String, Any>) -> Unit
    )

    /**
     * Keys are WeakReference objects, which compare by identity. Registering the same listener
     * twice therefore creates two separate channels.
     */
    private var channels = HashMap<WeakReference<Any>, PWChannel>()

    /**
     * Add a listener to be triggered on every event.
     *
     * @param listener        Object the channel belongs to, held through a weak reference
     * @param filter          A boolean closure that gets the event name, the critical boolean and a context dictionary filled with useful
     * info. Should return true if the event should be sent to the listener, false if it should be
     * ignored.
     * @param action          A notification action to be triggered (listener, eventName, critical, context,
     * data)
     * @return                A listener token that identifies the given listener
     */
    fun addListener(
        listener: Any,
        filter: (event: String, critical: Boolean, context: Map<String, Any>) -> Boolean,
        action: (channel: Any,
                 event: String,
                 critical: Boolean,
                 context: Map<String, Any>,
                 data: Map<String, Any>) -> Unit
    ): PWListenerToken {
        val listenerRef = WeakReference(listener)
        val channel = PWChannel(listenerRef, filter, action)
        /**
         * The token captures this key, so cancelling removes exactly this channel.
         */
        channels[listenerRef] = channel

        return PWListenerToken({
            channels.remove(listenerRef)
        })
    }

    /**
     * Sending a notification to all valid channels
     *
     * @param event       Event name
     * @param isError     Boolean indicating the critical status
     * @param context     A dictionary to be filled with relevant contextual extra information
     * @param properties  Dictionary with any data that should be send together with the action when
     * notifying a valid channel
     */
    fun notifyEvent(
        event: String,
        isError: Boolean,
        context: Map<String, Any>? = null,
        properties: Map<String, Any>
    ) {
        // Iterates a copy, so removals by actions, tokens or the pruning below do not disturb the
        // loop.
        val channels = HashMap(channels)
        for ((_, channel) in channels) {
            channel.listenerRef.get()?.let {
                // A null context reaches both filter and action as an empty map.
                val safeContext = context ?: HashMap<String, Any>()
                if (channel.filter(event, isError, safeContext)) {
                    channel.action(it, event, isError, safeContext, properties)
                }
            } ?: run {
                // The listener has been collected, so its channel is dropped.
                this.channels.remove(channel.listenerRef)
            }
        }
    }

    /**
     * Start the console logger
     */
    fun startConsoleLogger() {
        startConsoleLoggerWithFilter { event, critical, context -> true }
    }

    /**
     * Start the console logger
     * @param filter Filter the desired events to be logged
     */
    fun startConsoleLoggerWithFilter(filter: (event: String, critical: Boolean, context: Map<String, Any>) -> Boolean) {
        // Registers the notifier itself, a singleton that is never collected, and drops the token.
        // The logger therefore stays for the life of the process, and each call adds another one.
        addListener(this, filter) { _, event, critical, context, data ->
            Log.d(
                "PWSDK", "Logger \n" +
                        "Event ${if (critical) "<CRITICAL>" else ""}: $event  \n" +
                        "Context: $context \n" +
                        "Data: $data"
            )
        }
    }

    /**
     * Return the system current timestamp in millisecond
     */
    fun timestamp() = System.currentTimeMillis()

}
