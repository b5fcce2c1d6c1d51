/*
 * Shows a centered, frameless popup with a title and an HTML string rendered in a WebView, both
 * read from the fragment arguments "title" and "content". The window is 85% of the screen width,
 * its height wraps the content, and tapping outside closes it. Pressing OK passes an empty string
 * to the callback set through setCallback, then dismisses.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

import androidx.fragment.app.DialogFragment

import cn.sinata.xldutils.utils.screenWidth

import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback

import kotlinx.android.synthetic.main.dialog_h5.*

import org.jetbrains.anko.wrapContent

class H5Dialog : DialogFragment() {

    private var callback: StringCallback? = null
    /**
     * Read lazily on first use in onViewCreated; the dialog must be created with arguments,
     * otherwise the !! throws.
     */
    private val content by lazy { arguments!!.getString("content") }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_h5, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val width = screenWidth()
        // Example: on a 1080 px wide screen the window becomes 918 px wide.
        dialog?.window?.setLayout(
            (width * 0.85).toInt(),
            wrapContent
        ) //设置dialog宽度
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun setCallback(callback: StringCallback) {
        this.callback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_title.text = arguments?.getString("title")
        sc_content.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
        }

        sc_content.webChromeClient = object : WebChromeClient() {

        }

        // The HTML string is loaded as inline data with no base URL, so it is rendered directly
        // rather than fetched.
        sc_content.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null)

        tv_ok.setOnClickListener {
            callback?.onRlt("")
            dismiss()
        }
    }

}
