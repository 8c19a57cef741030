/* Stand-in for an IronSource SDK internal (not served here) that com.ironsource.environment.c.b_2 calls. */
package com.ironsource.environment;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/** The store of the token's data: the SDK version, this session and the device metadata ("md"). */
public class i_2 {
    private static final JSONObject data = new JSONObject();

    public i_2() {
        try {
            data.put("sdkVersion", "7.0.0");
            if (!data.has("sessionId")) {
                data.put("sessionId", UUID.randomUUID().toString());
            }
            data.put("md", new JSONObject().put("os", "android").put("osVersion", Build.VERSION.SDK_INT)
                    .put("model", Build.MODEL));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entries of the given keys that the store holds. */
    public static JSONObject a(List<String> keys) throws JSONException {
        JSONObject result = new JSONObject();
        for (String key : keys) {
            if (data.has(key)) {
                result.put(key, data.get(key));
            }
        }
        return result;
    }
}
