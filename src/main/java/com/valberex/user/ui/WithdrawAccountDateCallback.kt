/*
 * Writes the date string chosen in IdCardDateRangeDialog into the tv_date view of the activity
 * held by the click listener.
 */
package com.valberex.user.ui

import android.widget.TextView
import com.valberex.user.R
import com.valberex.user.dialog.IdCardDateRangeDialog

class WithdrawAccountDateCallback(private val listener: WithdrawAccountActivityInitClickClosure) : IdCardDateRangeDialog.Callback {
    override fun onOk(s: String) {
        listener.activity.findViewById<TextView>(R.id.tv_date).text = s
    }
}
