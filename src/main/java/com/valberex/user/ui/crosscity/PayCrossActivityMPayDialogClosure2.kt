/*
 * Lazily builds PayCrossActivity's pay dialog and attaches a callback object that gets both this
 * closure and the new dialog.
 */
package com.valberex.user.ui.crosscity

import com.valberex.user.dialog.PayDialog

internal class PayCrossActivityMPayDialogClosure2(
        val activity: PayCrossActivity
) : Function0<PayDialog> {
    // 创建支付弹窗
    override fun invoke(): PayDialog {
        val dialog = PayDialog()
        dialog.setCallback(PayCrossActivityMPayDialogClosure2x1(this, dialog))
        return dialog
    }
}
