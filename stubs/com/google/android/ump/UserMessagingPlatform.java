/*
 * Stand-in for Google's User Messaging Platform (not served here): no consent server, only what
 * this project calls. The info update always succeeds; consent is required, and a form available,
 * only when the debug geography is EEA; the form is dismissed at once, without error, and the
 * consent then counts as obtained. The state is kept in the app's preferences, as the UMP SDK does.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class UserMessagingPlatform {
    private static final String PREFS = "ump_stand_in";
    private static final String STATUS = "consent_status";
    private static final String FORM_AVAILABLE = "form_available";

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new ConsentInformation() {
            @Override
            public int getConsentStatus() {
                return prefs.getInt(STATUS, ConsentStatus.UNKNOWN);
            }

            @Override
            public boolean isConsentFormAvailable() {
                return prefs.getBoolean(FORM_AVAILABLE, false);
            }

            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
                boolean eea = params.debugSettings != null
                        && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
                if (getConsentStatus() != ConsentStatus.OBTAINED) {
                    prefs.edit().putInt(STATUS, eea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED).apply();
                }
                prefs.edit().putBoolean(FORM_AVAILABLE, eea).apply();
                success.onConsentInfoUpdateSuccess();
            }

            @Override
            public void reset() {
                prefs.edit().clear().apply();
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(FORM_AVAILABLE, false)) {
            failure.onConsentFormLoadFailure(new FormError(1, "No consent form is available"));
            return;
        }
        success.onConsentFormLoadSuccess((activity, listener) -> {
            prefs.edit().putInt(STATUS, ConsentInformation.ConsentStatus.OBTAINED).apply();
            listener.onConsentFormDismissed(null);
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
