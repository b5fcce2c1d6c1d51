/*
 * Reuses the same tip layout as the one-button notice, with its own texts, and keeps both buttons
 * and the close icon visible. Only the OK button reaches the callback. Every control closes the
 * dialog.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback

/**
 * After a cross-city seat, offers the shuttle between the rider's address and the station: accepting calls the
 * callback with "ok".
 */
class SpecialSuggestDialog : DialogFragment() {
    /**
     * Set through setCallback; with none set, accepting only closes the dialog.
     */
    private var callback: StringCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_tip, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancelability stays at its default, so the back key also closes the dialog without
        // calling the callback.
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_msg).text = "平台为您提供接送服务，是否现在预约接送？"
        view.findViewById<TextView>(R.id.tv_ok).text = "预约接送"
        view.findViewById<TextView>(R.id.tv_cancel).text = "暂不需要"
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // Declining and the close icon act the same way: they close the dialog without calling the
        // callback.
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            callback?.onRlt("ok")
            dismiss()
        }
    }

    fun setCallback(callback: StringCallback) {
        this.callback = callback
    }
}
