/*
 * Checks two error paths of the flow operators with a subscriber that records each signal as a
 * value, an error message or the word complete. The first path is an emitter body that throws
 * after queueing values, and the second is a per-value action in FlowDoOnEach that throws.
 */
package com.smaato.sdk.flow

import org.junit.Assert.assertEquals
import org.junit.Test

class FlowTest {
    /** Writes down each signal it is sent, once it has asked for [demand] values. */
    private class Recorder(private val demand: Long) : Subscriber<Int> {
        val signals = mutableListOf<Any>()
        lateinit var subscription: Subscription

        override fun onSubscribe(subscription: Subscription) {
            this.subscription = subscription
            if (demand > 0) subscription.request(demand)
        }

        override fun onNext(value: Int) { signals.add(value) }
        override fun onError(error: Throwable) { signals.add(error.message!!) }
        override fun onComplete() { signals.add("complete") }
    }

    @Test
    fun anEmitterBodyThatThrowsFailsAfterTheValuesItQueued() {
        val recorder = Recorder(0)
        FlowEmitterCreate<Int> { emitter ->
            emitter.onNext(1)
            emitter.onNext(2)
            throw IllegalStateException("body failed")
        }.subscribe(recorder)
        // With zero demand nothing arrives, not even the error, which waits behind the two queued
        // values.
        assertEquals(emptyList<Any>(), recorder.signals)
        recorder.subscription.request(5)
        assertEquals(listOf(1, 2, "body failed"), recorder.signals)
    }

    @Test
    fun aThrowingValueActionEndsTheStreamWithItsError() {
        val recorder = Recorder(Long.MAX_VALUE)
        val source = FlowEmitterCreate<Int> { emitter ->
            emitter.onNext(1)
            emitter.onNext(2)
            emitter.onComplete()
        }
        FlowDoOnEach(source, { if (it == 1) throw IllegalStateException("action failed") }, {}, {}).subscribe(recorder)
        // Only the error arrives: the value that made the action throw is not passed on, and
        // neither 2 nor complete follows.
        assertEquals(listOf<Any>("action failed"), recorder.signals)
    }
}
