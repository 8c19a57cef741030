/*
 * Offers an open base mediator whose hooks and static register all do nothing until a subclass
 * overrides them.
 */
package com.melrelix.playwiresdk

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest

open class PWAdMediator {
    open var config: PWAdMediatorConfig? = null

    open fun enableGDPR () {

    }

    open fun initialize () {

    }

    /**
     * Receives the caller's request builder; the base leaves it unchanged.
     */
    open fun configureRequestBuilder (requestBuilder: AdManagerAdRequest.Builder) {

    }

    companion object {
        fun register(context: Context) {

        }
    }
}
