/*
 * Receives the PayDialog result for PayCrossActivity. On confirm it forwards the chosen way and
 * coupon to the activity's pay and dismisses the dialog; close does nothing.
 */
package com.valberex.user.ui.crosscity

import com.valberex.user.dialog.PayDialog

class PayCrossActivityMPayDialogClosure2x1 internal constructor(
    private val closure: PayCrossActivityMPayDialogClosure2,
    private val payDialog: PayDialog
) :
    PayDialog.Callback {
    override fun onOk(way: Int, couponId: Int, couponType: Int) {
        closure.activity.pay(way, couponId, couponType)
        payDialog.dismiss()
    }

    override fun onClose() {
    }
}
