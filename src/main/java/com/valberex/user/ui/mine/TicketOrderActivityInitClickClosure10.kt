/*
 * Opens a date picker. When the user confirms, the chosen string is written into
 * TicketOrderActivity's start-time text view.
 */
package com.valberex.user.ui.mine

import android.widget.TextView

import com.valberex.user.R
import com.valberex.user.dialog.ChooseBirthDialog

internal class TicketOrderActivityInitClickClosure10(val activity: TicketOrderActivity) : () -> Unit {
    override fun invoke() {
        ChooseBirthDialog().apply {
            setCallback(object : ChooseBirthDialog.Callback {
                // The text comes straight from the dialog and is not checked against the end time
                // here.
                override fun onOk(s: String) {
                    this@TicketOrderActivityInitClickClosure10.activity
                        .findViewById<TextView>(R.id.tv_start_time).text = s
                }
            })
        }.show(activity.supportFragmentManager, "time")
    }
}
