/*
 * Wraps Google Play Billing for one-time (INAPP) products and keeps premium and sounds-unlocked
 * flags in the companion, so every instance shares one client and one set of flags. Each
 * construction reloads the flags from SharedPrefUtils. Only the first construction builds the
 * BillingClient with its purchase listener and starts the connection. A successful setup marks
 * billing ready and restores flags from existing purchases. purchase() fetches SKU details, and
 * launchPurchaseFlow opens the Play dialog; the results return through the listener to
 * handlePurchase, which sets and stores the flags and acknowledges the purchase.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.alrenor.findphonebywhistle.whistlephonefinder.R
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.SplashActivity

class BillingUtilsIAP constructor(context: Context) {
    init {
        //this constructor can be used to determine if the user is premium or not
        isPremium = SharedPrefUtils.getInstance(context)!!.premium
        soundsUnlocked = SharedPrefUtils.getInstance(context)!!.soundUnlocked

        // Later instances skip this block and only refresh the flags above, so the listener keeps
        // using the Context of the first instance for every later purchase.
        if (billingClient == null) {
            purchaseUpdateListener = PurchasesUpdatedListener { billingResult: BillingResult?, list: List<Purchase>? ->
                Log.i(
                    "BillingTag",
                    "getOldPurchases: in Listener"
                )
                // A null billingResult throws here. The OK code with a list is the only case that
                // changes state; cancel and other errors are only logged.
                if (billingResult!!.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    for (purchase in list) {
                        handlePurchase(context, purchase)
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.i("BillingTag", "getOldPurchases: User Cancelled")
                } else {
                    Log.i("BillingTag", "getOldPurchases: Other Error")
                }
            }
            billingClient = BillingClient.newBuilder(context)
                .setListener(purchaseUpdateListener!!)
                .enablePendingPurchases()
                .build()
            // The connection is asynchronous, so isBillingReady stays false until
            // onBillingSetupFinished reports OK; purchase() calls made before then reconnect
            // instead of buying.
            connectBillingClient(context)
        }
    }

    private fun connectBillingClient(context: Context) {
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any non-OK setup code leaves isBillingReady false, with nothing logged.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    isBillingReady = true
                    Log.i("BillingTag", "onBillingServiceDisconnected: Setup Connection")
                    // The BillingClient is ready. You can query purchases here.
                    queryOldPurchases(context)
                }
            }

            override fun onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                Log.i("BillingTag", "onBillingServiceDisconnected: Setup Connection Failed")
                // Clearing readiness makes the next purchase() call reconnect rather than query
                // SKUs on a dead connection.
                isBillingReady = false
            }
        })
    }

    private fun queryOldPurchases(context: Context) {
        // This synchronous query covers only INAPP purchases. It sets the flags true when a SKU
        // matches and never sets them false, so a flag already stored as true stays true.
        val purchasesResult = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
        val list = purchasesResult.purchasesList
        if (list != null) {
            for (purchase in list) {
                // One purchase can carry several SKUs, so both checks run independently and a
                // single purchase can set both flags.
                if (LIFETIME in purchase.skus) {
                    isPremium = true
                    SharedPrefUtils.getInstance(context)!!.premium = true
                    Log.i("BillingTag", "getOldPurchases: premium")
                }
                if (AllSounds in purchase.skus) {
                    soundsUnlocked = true
                    SharedPrefUtils.getInstance(context)!!.soundUnlocked = true
                    Log.i("BillingTag", "handlePurchase: premium")
                }
            }
        }
    }

    /**
     * When billing isn't ready, this call starts no purchase flow; it only reconnects, and the
     * user has to try again after setup succeeds.
     */
    fun purchase(activity: Activity, product: String) {
        if (isBillingReady) {
            val skuList: MutableList<String> = ArrayList()
            skuList.add(product)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            // The callback runs on the billing library's response, and launchPurchaseFlow decides
            // whether any dialog opens.
            billingClient!!.querySkuDetailsAsync(params.build()) { billingResult, list -> launchPurchaseFlow(activity, billingResult, list) }
        } else {
            Log.i("BillingTag", "getOldPurchases: Please try Again Later2")
            connectBillingClient(activity)
        }
    }

    private fun handlePurchase(context: Context, purchase: Purchase) {
        val acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener { billingResult: BillingResult ->
            onPurchaseAcknowledged(
                billingResult
            )
        }
        //if item is purchased
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (LIFETIME in purchase.skus) {
                isPremium = true
                SharedPrefUtils(context).premium = true
                Log.i("BillingTag", "handlePurchase: premium")
                Toast.makeText(context, context.getString(R.string.purchased_successfully), Toast.LENGTH_SHORT).show()
                // The restart is posted to the main looper so it runs after this callback returns,
                // once the toast has been queued.
                Handler(Looper.getMainLooper()).postDelayed({ restartSplashActivity(context) }, 0)
            }
            if (AllSounds in purchase.skus) {
                soundsUnlocked = true
                SharedPrefUtils(context).soundUnlocked = true
                Log.i("BillingTag", "handlePurchase: premium")
            }
            // Play Billing refunds purchases that are not acknowledged within three days, so each
            // newly purchased item is acknowledged once.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient!!.acknowledgePurchase(acknowledgePurchaseParams , acknowledgePurchaseResponseListener)
            }
        }
    }

    companion object {
        var billingClient: BillingClient? = null
        var purchaseUpdateListener: PurchasesUpdatedListener? = null
        /**
         * A purchase containing this SKU sets isPremium.
         */
        const val LIFETIME = "android.test.purchased"
        const val AllSounds = "allsounds"
        /**
         * Set only by the connection callbacks. purchase() checks it to choose between buying and
         * reconnecting.
         */
        var isBillingReady = false
        /**
         * isPremium and soundsUnlocked mirror the stored preferences; they are read at
         * construction and written whenever a matching purchase is seen.
         */
        var isPremium = false
        var soundsUnlocked = false

        /**
         * Only logs; the acknowledgment's response code is not inspected.
         */
        private fun onPurchaseAcknowledged(billingResult: BillingResult) {
            Log.i("BillingTag", "getOldPurchases: Acknowledge")
        }

        private fun restartSplashActivity(context: Context) {
            val mainIntent = Intent(context, SplashActivity::class.java)
            // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TOP removes any
            // activities above an existing SplashActivity in the task.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(mainIntent)
        }

        private fun launchPurchaseFlow(activity: Activity, billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
            // Only the first SkuDetails is used. A null or empty list, for example for an unknown
            // SKU id, makes the purchase attempt end silently.
            if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList[0]).build()
                val responseCode = billingClient!!.launchBillingFlow(activity, flowParams)
                // A failed launch is only logged, and the user sees nothing.
                if (responseCode.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.i("BillingTag", "getOldPurchases: Please try Again Later1")
                }
            }
        }
    }
}
