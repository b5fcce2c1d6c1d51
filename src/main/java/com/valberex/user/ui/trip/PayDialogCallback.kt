/*
 * Passes the pay dialog's confirmed way and coupon to the order detail activity's pay and then
 * dismisses the dialog. Closing the dialog does nothing.
 */
package com.valberex.user.ui.trip

import com.valberex.user.dialog.PayDialog

class PayDialogCallback(val activity:OrderDetailActivityMPayDialogClosure2, val mPayDialog: PayDialog) : PayDialog.Callback {
    override fun onClose() {
    }

    override fun onOk(way: Int,couponId:Int,couponType:Int) {
        activity.activity.pay(way,couponId,couponType)
        mPayDialog.dismiss()
    }
}
