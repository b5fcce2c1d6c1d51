/*
 * Tip-dialog callback in which the cancel button cancels the order and the OK button does nothing.
 */
package com.valberex.user.ui.trip

import com.valberex.user.dialog.TipDialog

class TripActivityNoResponseDialogClosure2x1(private val listener: NoResponseDialogListener) : TipDialog.OnClickCallback {
    override fun onCancel() {
        listener.activity.cancelOrder()
    }

    override fun onOk() {}
}
