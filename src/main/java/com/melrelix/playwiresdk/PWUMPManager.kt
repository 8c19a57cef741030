/*
 * Runs the consent flow for an activity and reports a single outcome through an optional callback.
 * requestConsent builds the request parameters, refreshes the consent information, loads the form
 * if one is available, and shows it only while consent is still required. Each failure or skip
 * path ends in its own Result. A form dismissed without an error first enables GDPR on the SDK's
 * mediators and then reports ConsentAquired.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class PWUMPManager {
    /**
     * Each value is delivered by exactly one end branch of the flow.
     */
    enum class Result {
        RequestError,
        FormNotAvailable,
        FormNotLoaded,
        ConsentNotRequired,
        ConsentNotAquired,
        ConsentAquired,
    }

    private class FormLoadFailureListener(private val callback: ((Result) -> Unit)?) :
            UserMessagingPlatform.OnConsentFormLoadFailureListener {
        override fun onConsentFormLoadFailure(formError: FormError) {
            callback?.invoke(Result.FormNotLoaded)
        }
    }

    private class FormDismissedListener(private val callback: ((Result) -> Unit)?) :
            ConsentForm.OnConsentFormDismissedListener {
        override fun onConsentFormDismissed(formError: FormError?) {
            // A null error counts as success, so the SDK's registered mediators have GDPR enabled
            // before the caller receives ConsentAquired.
            if (formError == null) {
                PlaywireSDK.enableGDPR()
                callback?.invoke(Result.ConsentAquired)
            } else {
                callback?.invoke(Result.ConsentNotAquired)
            }
        }
    }

    private class InfoUpdateFailureListener(private val callback: ((Result) -> Unit)?) :
            ConsentInformation.OnConsentInfoUpdateFailureListener {
        override fun onConsentInfoUpdateFailure(formError: FormError) {
            callback?.invoke(Result.RequestError)
        }
    }

    /**
     * This is read once at the start of requestConsent, so it must be set before that call to
     * affect the request.
     */
    var debug: PWUMPDebug? = null

    private fun loadConsentForm(information: ConsentInformation,
                                activity: Activity,
                                callback: ((Result) -> Unit)?) {
        val success = object : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
            override fun onConsentFormLoadSuccess(form: ConsentForm) {
                showConsentForm(form, information, activity, callback)
            }
        }

        UserMessagingPlatform.loadConsentForm(activity, success, FormLoadFailureListener(callback))
    }

    private fun showConsentForm(form: ConsentForm,
                                information: ConsentInformation,
                                activity: Activity,
                                callback: ((Result) -> Unit)?) {
        // The status is checked only after the form has loaded. Any status other than REQUIRED,
        // for example consent already obtained, skips showing the form and reports
        // ConsentNotRequired.
        if (information.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity, FormDismissedListener(callback))
        } else {
            callback?.invoke(Result.ConsentNotRequired)
        }
    }

    fun requestConsent(activity: Activity, callback: ((Result) -> Unit)?) {
        val paramsBuilder = ConsentRequestParameters.Builder()

        // A local copy lets the null check smart-cast and keeps the same debug value for loadForm.
        val ump = debug
        if (ump != null) {
            paramsBuilder.setConsentDebugSettings(ump.debugSettings)
        }

        // The under-age tag is always sent as false here.
        val params = paramsBuilder.setTagForUnderAgeOfConsent(false).build()
        fun loadForm() {
            val information = UserMessagingPlatform.getConsentInformation(activity)

            // Resetting clears stored consent before the update, so the form can appear again
            // during debugging.
            if (ump?.reset == true) {
                information.reset()
            }

            val success = object : ConsentInformation.OnConsentInfoUpdateSuccessListener {
                override fun onConsentInfoUpdateSuccess() {
                    // Form availability is known only after a successful info update.
                    if (information.isConsentFormAvailable) {
                        loadConsentForm(information, activity, callback)
                    } else {
                        callback?.invoke(Result.FormNotAvailable)
                    }
                }
            }

            information.requestConsentInfoUpdate(activity,
                    params,
                    success,
                    InfoUpdateFailureListener(callback))
        }

        loadForm()
    }
}
