package com.melrelix.playwiresdk

class DispatchGroup {
    private var pendingCount = 0
    private var completion: (() -> Unit)? = null

    /**
     * Runs the completion only once one is set and every enter has been matched by a leave, and
     * then only once.
     */
    private fun runIfIdle() {
        val completion = this.completion ?: return
        if (pendingCount <= 0) {
            this.completion = null
            completion()
        }
    }

    @Synchronized
    fun enter() {
        pendingCount++
    }

    @Synchronized
    fun leave() {
        pendingCount--
        runIfIdle()
    }

    /**
     * Runs the block at once if nothing is pending.
     */
    @Synchronized
    fun notify(block: () -> Unit) {
        completion = block
        runIfIdle()
    }
}
