/*
 * Tests the premium purchase path through BillingUtilsIAP and the promo push messages handled by
 * MyFirebaseMessagingService. purchase builds a Play Billing Purchase from JSON for a product id,
 * which is fed straight to the billing listener. promo registers Picasso's provider, starts the
 * messaging service with a promo intent and returns every notification the shadow
 * NotificationManager holds. The premium flag in prefs ties the two parts together: a premium user
 * sees no premium button and gets no promo.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.Button
import android.widget.TextView
import com.alrenor.findphonebywhistle.whistlephonefinder.service.WhistleForegroundService
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.HomeActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.SplashActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.BillingUtilsIAP
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.MyFirebaseMessagingService
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class PremiumAndPromoTest : AppTestSupport() {
    /**
     * Builds an unacknowledged Purchase in purchaseState 0 whose order id and token are both
     * derived from the product id.
     */
    private fun purchase(product: String) = Purchase(
        """{"orderId":"GPA.$product","packageName":"${app.packageName}","productId":"$product",""" +
            """"purchaseTime":1,"purchaseState":0,"purchaseToken":"token-$product","acknowledged":false}""",
        "signature"
    )

    @Test
    fun withBillingUnavailableTheAppStaysUnpaid() {
        // After idling, billing is still not ready, which is the condition this test depends on.
        idle()
        assertFalse(BillingUtilsIAP.isBillingReady)
        val home = launch(HomeActivity::class.java).get()
        // Confirming the dialog shown on launch must neither start an activity nor grant premium
        // while billing is not ready.
        latestDialog().findViewById<Button>(R.id.yes).performClick()
        idle()
        assertFalse(BillingUtilsIAP.isPremium)
        assertNull(nextStartedActivity())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.premium_btn).visibility)
    }

    @Test
    fun aDeliveredPurchaseMakesThePremiumUserAndRestartsAtSplash() {
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Two purchases arrive together: android.test.purchased grants premium and allsounds
        // unlocks the sounds, each mirrored into prefs.
        BillingUtilsIAP.purchaseUpdateListener!!.onPurchasesUpdated(ok, listOf(purchase("android.test.purchased"), purchase("allsounds")))
        assertTrue(BillingUtilsIAP.isPremium)
        assertTrue(prefs.premium)
        assertTrue(BillingUtilsIAP.soundsUnlocked)
        assertTrue(prefs.soundUnlocked)
        assertEquals(app.getString(R.string.purchased_successfully), ShadowToast.getTextOfLatestToast())
        idle()
        // Once the main looper runs, the app restarts at SplashActivity.
        assertEquals(SplashActivity::class.java.name, nextStartedActivity()!!.component!!.className)

        val home = launch(HomeActivity::class.java).get()
        assertEquals(View.GONE, home.findViewById<View>(R.id.premium_btn).visibility)
    }

    private fun promo(icon: String = "http://localhost:9/icon.png"): List<android.app.Notification> {
        // Picasso's provider is registered under this package's authority so the service can load
        // the promo icon.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "${app.packageName}.com.squareup.picasso")
        // The package extra names the promoted app and ends up in the market link, while from
        // carries this package's topic path.
        val message = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("icon", icon)
            .putExtra("title", "Torch")
            .putExtra("short_desc", "A bright torch")
            .putExtra("package", "com.example.torch")
            .putExtra("from", "/topics/${app.packageName}")
        // startCommand(0, 1) delivers the message intent to the service as an ordinary start.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, message).create().startCommand(0, 1)
        idle()
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    }

    @Test
    fun aPromoMessagePostsTheCustomNotification() {
        val notification = promo().single()
        val view = notification.contentView.apply(app, null)
        assertEquals("Torch", view.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("A bright torch", view.findViewById<TextView>(R.id.tv_short_desc).text)
        // Tapping the notification opens the Play Store page of the promoted package.
        assertEquals("market://details?id=com.example.torch", shadowOf(notification.contentIntent).savedIntent.dataString)
    }

    @Test
    fun aPromoLeavesTheDetectionServicesNotificationInPlace() {
        // The foreground service posts its own notification, so the promo must add a second one
        // and not replace the first.
        Robolectric.buildService(WhistleForegroundService::class.java).create()
        assertEquals(2, promo().size)
    }

    @Test
    fun aPromoShowsItsIconFromAFile() {
        val png = File(app.filesDir, "icon.png")
        // A 4 by 4 PNG written to filesDir lets the icon load from a file URI without any network.
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        promo("file://${png.path}")
        // The icon arrives later, so on each check the notification's view is rebuilt after 200 ms
        // of idling, until iv_icon has a drawable.
        waitFor {
            idle(200)
            val view = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentView.apply(app, null)
            view.findViewById<ImageView>(R.id.iv_icon).drawable != null
        }
    }

    @Test
    fun noPromoForAPremiumUserOrAnInstalledApp() {
        // A premium user gets no promo, and neither does anyone who already has the promoted
        // package installed.
        prefs.premium = true
        assertTrue(promo().isEmpty())
        prefs.premium = false
        // Installs com.example.torch as an enabled package so the service sees it as present.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.torch"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.torch"; enabled = true }
        })
        assertTrue(promo().isEmpty())
    }
}
