package com.selvomex.isermon.classes

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.selvomex.isermon.R
import com.selvomex.isermon.util.getUtil

/**
 * Shows the page whose address comes in the "_link" extra, keeping its links inside the view.
 */
class WebLink : AppCompatActivity() {

    val TAG: String = WebLink::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_link)
        findViewById<View>(R.id.ic_back).setOnClickListener { finish() }
        val link = intent.getStringExtra("_link") ?: ""
        getUtil()._log(TAG, "Opening $link")
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(link)
    }
}
