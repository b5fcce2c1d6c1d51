package cn.sinata.xldutils.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.sinata.xldutils.R

/** Shows the page of extra "url" (a web address, or else HTML content) under the title of extra "title". */
open class WebViewActivity : TitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        title = intent.getStringExtra("title") ?: ""
        val webView = findViewById<WebView>(R.id.mWebView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        val url = intent.getStringExtra("url") ?: ""
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url)
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
        }
    }
}
