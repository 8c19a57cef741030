/*
 * Checks that b_2().a() returns a JSON object with exactly the keys sdkVersion, sessionId and md,
 * and that md is a JSON string whose os is android.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import com.ironsource.environment.c.b_2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class IronSourceTokenTest : AppTestSupport() {
    @Test
    fun theTokenCarriesItsMetadataFormatted() {
        val token = b_2().a()
        assertEquals(setOf("sdkVersion", "sessionId", "md"), token.keys().asSequence().toSet())
        assertEquals("android", JSONObject(token.getString("md")).getString("os"))
    }
}
