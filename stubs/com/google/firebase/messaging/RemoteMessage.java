/* Stand-in for Firebase Cloud Messaging (its client is not served whole here, and there is no push server). */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    /** The data payload: every string extra but the ones the messaging system adds itself. */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> payload = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                payload.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(payload);
    }

    public Map<String, String> getData() {
        return data;
    }
}
