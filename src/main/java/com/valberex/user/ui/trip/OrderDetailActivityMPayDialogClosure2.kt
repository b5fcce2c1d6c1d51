/*
 * Builds a PayDialog and gives it a PayDialogCallback. The callback holds this builder, so it can
 * reach the activity, and the dialog, so it can dismiss it.
 */
package com.valberex.user.ui.trip

import com.valberex.user.dialog.PayDialog

class OrderDetailActivityMPayDialogClosure2(val activity:OrderDetailActivity) : ()->PayDialog {

    override fun invoke(): PayDialog {
        val mPayDialog=PayDialog()
        mPayDialog.setCallback(PayDialogCallback(this,mPayDialog))
        return mPayDialog
    }
}
