/*
 * Shows a bottom-sheet wheel for choosing a passenger count and reports the choice as a number.
 * The argument "max" (default 6) limits how many count labels appear; confirming passes the
 * selected position plus one to the callback, and cancel only dismisses.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.valberex.user.R

import kotlinx.android.synthetic.main.dialog_passenger_num.*

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class PassengerCountDialog : DialogFragment() {

    /**
     * Set through the property or setCallback; if none is set, confirming only dismisses.
     */
    @set:JvmName("assignCallback") var callback: Callback? = null
    private val list = ArrayList<String>()
    private var max = 6

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_passenger_num, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(
            matchParent,
            wrapContent
        ) //设置dialog宽度
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        max = arguments?.getInt("max", 6) ?: 6
        // Capped at 8 because only eight labels exist; e.g. a max of 10 still shows 一人 to 八人.
        if (max > 8) max = 8
        list.addAll(arrayListOf("一人", "两人", "三人", "四人", "五人", "六人", "七人", "八人").subList(0, max))
        wv_1.setItems(list)
        wv_1.setSeletion(0)

        tv_cancel.setOnClickListener {
            dismiss()
        }

        tv_action.setOnClickListener {
            // Labels start at one, so index 2 (三人) yields 3.
            callback?.onOk(wv_1.seletedIndex + 1)
            dismiss()
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    public interface Callback {
        fun onOk(num:Int)
    }

}
