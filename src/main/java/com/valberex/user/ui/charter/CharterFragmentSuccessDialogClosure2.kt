/*
 * Builds the dialog shown after a charter order is submitted. Closing it calls
 * fragment.clearData(), so that call waits until the user dismisses the message.
 */
package com.valberex.user.ui.charter

import androidx.core.os.bundleOf
import com.valberex.user.dialog.AlertDialog

internal class CharterFragmentSuccessDialogClosure2(private val fragment: CharterFragment) : () -> AlertDialog {
    override fun invoke(): AlertDialog {
        val dialog = AlertDialog()
        dialog.arguments = bundleOf("msg" to "提交成功！我们将根据您的需求，与您取得联系，请您保持手机的畅通。")
        dialog.setDismissCallback(object : AlertDialog.OnDismiss {
            override fun onDismiss() {
                fragment.clearData()
            }
        })
        return dialog
    }
}
