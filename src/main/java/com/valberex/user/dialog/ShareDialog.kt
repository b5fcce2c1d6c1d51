/*
 * Shows a bottom, full-width sheet. Each of its three share buttons reports its position in a
 * fixed list to the callback, and cancel dismisses the sheet. The title text is replaced only when
 * the "isTrip" argument is true.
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

/**
 * Asks where to share: the callback gets 0 for WeChat, 1 for QQ, 2 for more; the caller closes the dialog.
 * With "isTrip" the title speaks of sharing the trip.
 */
class ShareDialog : DialogFragment() {
    private var callback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_share, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or false keeps the layout's own title.
        if (arguments?.getBoolean("isTrip", false) == true)
            view.findViewById<TextView>(R.id.tv_title).text = "分享行程给好友"
        // The position in this list is the reported number, so reordering the list changes what
        // each button reports.
        listOf(R.id.tv_wx, R.id.tv_qq, R.id.tv_more).forEachIndexed { way, id ->
            view.findViewById<TextView>(id).setOnClickListener { callback?.onOk(way) }
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    /**
     * Set this before a share button is pressed; with no callback, those buttons do nothing.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onOk(way: Int)
    }
}
