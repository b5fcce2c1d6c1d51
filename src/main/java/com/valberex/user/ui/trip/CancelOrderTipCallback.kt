/*
 * Callback for the cancel-order prompt: OK calls showDialog on the trip screen and then cancels
 * the order, while Cancel does nothing.
 */
package com.valberex.user.ui.trip

import com.valberex.user.dialog.TipDialog

class CancelOrderTipCallback(private val listener: TripActivityInitClickClosure2) : TipDialog.OnClickCallback {
    override fun onCancel() {}

    override fun onOk() {
        listener.activity.showDialog()
        listener.activity.cancelOrder()
    }
}
