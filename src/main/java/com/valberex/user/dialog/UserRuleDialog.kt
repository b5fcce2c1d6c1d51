/*
 * Shows a centered dialog whose WebView switches between privacy and user-agreement content
 * through a radio group, starting on privacy. Both contents come from fragment arguments, and each
 * may be a URL or an HTML fragment, which setWebview tells apart. OK stores an isAgree flag
 * through SPUtils. Both OK and cancel then dismiss, and onDismiss notifies the callback set with
 * setDismissCallback. A touch outside does not close it.
 */
package com.valberex.user.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.screenWidth
import com.valberex.user.R
import com.valberex.user.interfaces.InnerJsInterface
import org.jetbrains.anko.wrapContent

class UserRuleDialog : DialogFragment() {
    /**
     * Arguments must be set before the view is created, because the first read happens in
     * onViewCreated and !! throws if there are none; a missing key gives an empty string.
     */
    private val privacy by lazy { arguments!!.getString("privacy") ?: "" }
    private val user by lazy { arguments!!.getString("user") ?: "" }
    private var dismissCallbak: OnDismiss? = null

    interface OnDismiss {
        fun onDismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_user_rule, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout((screenWidth() * 0.85).toInt(), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = requireView().findViewById<WebView>(R.id.sc_content)

        setWebview(webView, privacy)
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        // rb_privacy shows privacy, and any other checked id shows the user content; each switch
        // reloads the same WebView through setWebview.
        requireView().findViewById<RadioGroup>(R.id.rg_title).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_privacy -> {
                    val webView = requireView().findViewById<WebView>(R.id.sc_content)
                    setWebview(webView, privacy)
                }
                else -> {
                    val webView = requireView().findViewById<WebView>(R.id.sc_content)
                    setWebview(webView, user)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
           // Only this button records agreement; cancel closes without writing the flag.
           SPUtils.instance()
               .put("isAgree",true).apply()
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Called on every close with no argument, so OK and cancel look the same to the callback.
        dismissCallbak?.onDismiss()

    }

    /**
     * Called at view creation and again on every tab switch, so the settings and the HTMLOUT
     * interface are applied to the same WebView each time.
     */
    private fun setWebview(webView: WebView, url: String) {
        val settings = webView.settings
        settings.defaultTextEncodingName = "utf-8"
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(false)
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.setNeedInitialFocus(true)
        settings.loadsImagesAutomatically = true
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        webView.setScrollContainer(false)
        webView.isScrollbarFadingEnabled = false
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // Exposes an InnerJsInterface instance to page scripts as HTMLOUT; this depends on
        // javaScriptEnabled above.
        webView.addJavascriptInterface(InnerJsInterface(), "HTMLOUT")

        // 以http开头按网址加载,否则作为html内容加载
        if (url.startsWith("http")) {
            webView.loadUrl(url)
        } else {
            // Text that does not start with "http" is treated as a body fragment and placed after
            // a head whose styles cap image and body width at 100%. For example, <p>Terms</p>
            // becomes the body content and scales to the device width.
            webView.loadDataWithBaseURL(null, ("<html>"
                    + "<head>"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />"
                    + "<style>img{max-width:100% !important;height:auto !important;}</style>"
                    + "<style>body{max-width:100% !important;}</style>"
                    + "</head>"
                    + "<body>"
                    + url), "text/html", "utf-8", null)
        }
    }

    fun setDismissCallback(callback: OnDismiss) {
        this.dismissCallbak = callback
    }

}
