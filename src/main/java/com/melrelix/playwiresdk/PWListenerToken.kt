package com.melrelix.playwiresdk

/**
 * Data class used as support to cancel any notification channel
 *
 * @property cancelationClosure Closure run when the token is cancelled
 */
data class PWListenerToken(val cancelationClosure: () -> Unit) {
    /**
     * Just call the cancelationClosure
     */
    fun cancel() {
        // Each call runs the closure again, since no cancelled state is kept.
        cancelationClosure()
    }
}
