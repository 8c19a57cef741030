/*
 * Initializes the Smaato SDK as a mediator. The register method must run first, because it stores
 * the Application in the companion object and registers this class for the Smaato mediator type.
 * Then initialize needs that Application and a publisher id from config. If either is missing, it
 * reports smaatoInitFailure with a matching error text and returns without initializing. Otherwise
 * it calls SmaatoSdk.init and applies the GPS setting if one is given.
 */
package com.melrelix.playwiresdk_smaato

import android.app.Application
import com.melrelix.playwiresdk.PWAdMediator
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.PlaywireSDK
import com.smaato.sdk.core.SmaatoSdk

class PWAdMediator_Smaato : PWAdMediator() {
    companion object {
        /**
         * This is held in the companion, so it is shared by all instances and replaced by each
         * register call.
         */
        private var application: Application? = null // This is needed for the register method

        fun getApplication(): Application? = application
        fun setApplication(application: Application?) { this.application = application }
        fun register(application: Application) {
            setApplication(application)
            PlaywireSDK.setMediatorClassForMediatorType(PWAdMediator_Smaato::class, PWAdMediatorType.Smaato)
        }
    }

    override fun initialize() {
        // We cannot init the SDK without an app
        val app = application ?: run {
            // No config is read before this check, so a missing registration is reported even when
            // the config is also absent.
            PWNotifier.notifyEvent(PWC_SMA.EVT_smaatoInitFailure, true, null, hashMapOf(PWC_SMA.EVT_smaatoInitFailure_error to PWC_SMA.EVT_smaatoInitFailure_error_registration))
            return
        }
        // Publisher Id is needed
        val publisherId = config?.smaato_publisherId ?: run {
            // A null config and a null publisher id both end up here.
            PWNotifier.notifyEvent(PWC_SMA.EVT_smaatoInitFailure, true, null, hashMapOf(PWC_SMA.EVT_smaatoInitFailure_error to PWC_SMA.EVT_smaatoInitFailure_error_publisherId))
            return
        }
        SmaatoSdk.init(app, publisherId)
        // A null setting leaves the Smaato SDK's GPS behavior as it is.
        config?.smaato_gpsEnabled?.let { SmaatoSdk.setGPSEnabled(it) }
    }
}
