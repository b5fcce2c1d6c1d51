/*
 * Builds a bottom, full-width picker in onViewCreated. The arguments give the title (with a
 * default), an optional subtitle and the items for a WheelView. Confirming passes the wheel's
 * current item to the callback, and the dialog closes in every case.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.view.WheelView
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback

/**
 * One wheel over the "data" strings, with a "title" and an optional "subTitle"; confirming gives the chosen string
 * to the callback.
 */
class SingleWheelDialog : DialogFragment() {
    /**
     * Renames the property setter on the JVM, because setCallback below has the same JVM signature
     * and would otherwise clash.
     */
    @set:JvmName("assignCallback")
    var callback: StringCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_single_wheel, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // A touch outside the window closes the dialog with no choice made.
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each element becomes a string through toString, so a null element shows as "null". A
        // missing or non-List argument gives an empty wheel.
        val data = (arguments?.getSerializable("data") as? List<*>)?.map { it.toString() } ?: emptyList()
        view.findViewById<TextView>(R.id.tv_title).text = arguments?.getString("title") ?: "请选择"
        val subTitle = arguments?.getString("subTitle")
        view.findViewById<TextView>(R.id.tv_sub_title).apply {
            text = subTitle
            // The subtitle takes no space when the argument is null or empty.
            visibility = if (subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val wheel = view.findViewById<WheelView>(R.id.wv_1)
        wheel.setItems(data)
        wheel.setSeletion(0)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_action).setOnClickListener {
            // With no items there is nothing to pick, so the callback is skipped but the dialog
            // still closes.
            if (data.isNotEmpty()) callback?.onRlt(wheel.seletedItem)
            dismiss()
        }
    }

    fun setCallback(callback: StringCallback) {
        this.callback = callback
    }
}
