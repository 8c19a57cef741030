/*
 * Holds an Ad Manager request builder in a replaceable property.
 */
package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdRequest

class PWAdBid(var value: AdManagerAdRequest.Builder)
