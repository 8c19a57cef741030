/* Stand-in for an IronSource SDK internal (not served here) that com.ironsource.environment.c.b_2 calls. */
package com.ironsource.environment.b;

import org.json.JSONObject;

/** Formats the token's metadata as one string; null when there is none. */
public class b_2 {
    public static String a(JSONObject metadata) {
        return metadata == null ? null : metadata.toString();
    }
}
