/*
 * Opens an IdCardDateRangeDialog on click; the chosen date string reaches tv_date through
 * WithdrawAccountDateCallback, which reads this listener's activity.
 */
package com.valberex.user.ui

import android.view.View
import com.valberex.user.dialog.IdCardDateRangeDialog

class WithdrawAccountActivityInitClickClosure(val activity: WithdrawAccountActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = IdCardDateRangeDialog()
        dialog.callback = WithdrawAccountDateCallback(this)
        dialog.show(activity.supportFragmentManager, "date")
    }
}
