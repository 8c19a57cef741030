/*
 * Shows the privacy policy from the app's bundled assets in a WebView, with a back button that
 * logs an analytics event before leaving the screen.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import com.alrenor.findphonebywhistle.whistlephonefinder.R
import com.alrenor.findphonebywhistle.whistlephonefinder.base.BaseActivity

class PrivacyPolicy : BaseActivity() {
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        val myWebView = findViewById<WebView>(R.id.webview)
        // If loadUrl throws, the activity finishes instead of staying on an empty page.
        try {
            myWebView.loadUrl("file:///android_asset/privacy.html")
        } catch (e: Exception) {
            Log.i("TAG", "onCreate: failed")
            finish()
        }
        findViewById<View>(R.id.back).setOnClickListener {
            postAnalytic("privacy_back")
            super.onBackPressed()
        }
    }
}
