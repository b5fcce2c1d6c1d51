/*
 * Shows a bottom, full-width radio group in which a button's position is the count. It checks the
 * button matching the "count" argument. Confirming reports the checked button's position plus one,
 * then closes the dialog.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valberex.user.R

/**
 * Picks how many people ride (1 to 4), starting at the "count" argument; the callback gets the number.
 */
class SpecialCountDialog : DialogFragment() {
    /**
     * This is public and not kept in the arguments, so set it before the dialog is confirmed.
     */
    var callback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_special_count, container, false)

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
        val group = view.findViewById<RadioGroup>(R.id.rg_count)
        // Clamped to the buttons present: with four buttons, 0 becomes 1 and 7 becomes 4, and a
        // missing argument gives 1. The group's direct children are taken as the radio buttons, in
        // count order.
        val count = (arguments?.getInt("count", 1) ?: 1).coerceIn(1, group.childCount)
        (group.getChildAt(count - 1) as RadioButton).isChecked = true
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_action).setOnClickListener {
            // One button is always checked from the start, so there is an index here; index 2, for
            // example, reports 3.
            callback?.onOk(group.indexOfChild(group.findViewById(group.checkedRadioButtonId)) + 1)
            dismiss()
        }
    }

    interface Callback {
        fun onOk(count: Int)
    }
}
