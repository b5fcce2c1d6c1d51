/*
 * Shows a bottom, full-width panel of radio buttons. On the action button, the checked button's
 * tag is parsed as the amount and passed to the public callback, then the dialog closes. Cancel
 * just closes the dialog.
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
 * Picks the tip (in whole yuan) added to a ride order; the callback gets the amount, 0 for none.
 */
class SetRedPackageDialog : DialogFragment() {
    /**
     * This is public and not kept in the arguments, so set it before the user can press the action
     * button.
     */
    var callback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_set_red_package, container, false)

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
        val group = view.findViewById<RadioGroup>(R.id.rg_money)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_action).setOnClickListener {
            // The amount is the checked button's tag as text, so tag "5" gives 5; each button's
            // tag must be an integer string.
            val money = view.findViewById<RadioButton>(group.checkedRadioButtonId).tag.toString().toInt()
            callback?.onOk(money)
            // The dialog closes after the callback, whether or not a callback is set.
            dismiss()
        }
    }

    interface Callback {
        fun onOk(money: Int)
    }
}
