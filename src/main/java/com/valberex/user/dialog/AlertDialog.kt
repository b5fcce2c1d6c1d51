/*
 * Shows a centred notice built from the shared tip layout. onCreate applies the frameless style
 * and cancelability, and onActivityCreated sizes the window. onViewCreated then fills the message
 * and wires the single button. The dismiss callback comes from a setter, not from the arguments,
 * and runs from onDismiss.
 */
package com.valberex.user.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valberex.user.R

/**
 * A notice with one button: "msg" is the text (by default that the chosen city is not served yet); with "isAlert"
 * it can only be closed by its button. Closing it in any way calls the dismiss callback.
 */
class AlertDialog : DialogFragment() {
    /**
     * Read lazily from the arguments on first use; without "msg" the default text is used.
     */
    private val msg by lazy { arguments?.getString("msg") ?: "当前城市暂未开通服务，请切换城市" }
    private val isAlert by lazy { arguments?.getBoolean("isAlert", false) ?: false }
    private var dismissCallback: OnDismiss? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_tip, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
        // With isAlert, the back key and outside touches can't close the dialog, which leaves only
        // the button.
        isCancelable = !isAlert
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 85% of the screen width, for example 918 px on a 1080 px screen.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_msg).text = msg
        view.findViewById<TextView>(R.id.tv_ok).text = "我知道了"
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener { dismiss() }
        // The shared layout's second button and close icon are hidden so that a single button
        // shows.
        view.findViewById<View>(R.id.tv_cancel).visibility = View.GONE
        view.findViewById<View>(R.id.iv_close).visibility = View.GONE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.onDismiss()
    }

    fun setDismissCallback(callback: OnDismiss) {
        dismissCallback = callback
    }

    interface OnDismiss {
        fun onDismiss()
    }
}
