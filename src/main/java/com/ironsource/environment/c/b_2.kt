package com.ironsource.environment.c

import com.ironsource.environment.i_2
import org.json.JSONException
import org.json.JSONObject

class b_2 {
    private val mTokenKeyList = ArrayList<String>(com.ironsource.environment.c.a().a)

    init {
        i_2()
    }

    // Reads the token data and replaces the "md" entry with its formatted form
    @Throws(JSONException::class)
    fun a(): JSONObject {
        val currentInfo: JSONObject = i_2.a(mTokenKeyList)
        val meta =
            currentInfo.optJSONObject("md")
        val encMeta =
            com.ironsource.environment.b.b_2.a(meta)
        // If formatting yields null, the original "md" entry stays unchanged.
        if (encMeta != null) {
            currentInfo.put("md", encMeta)
        }
        return currentInfo
    }
}
