/*
 * Builds the success notice that LogisticsFragment shows after an order is placed: each invoke
 * creates a fresh alert-style TipDialog, and closing it opens OrderActivity.
 */
package com.valberex.user.ui.logistics

import androidx.core.os.bundleOf
import com.valberex.user.dialog.TipDialog
import com.valberex.user.ui.mine.OrderActivity
import org.jetbrains.anko.startActivity

internal class LogisticsFragmentSuccessDialogClosure2 internal constructor(private val fragment: LogisticsFragment) : Function0<TipDialog> {
    override fun invoke(): TipDialog {
        return TipDialog().apply {
            arguments = bundleOf(
                "msg" to "您已下单成功，我们将根据预约时间安排人员领取物品，请保持电话通畅！",
                "isAlert" to true
            )
            // Open the order list once the success notice is closed
            setDismissCallback(object : TipDialog.OnDismiss {
                override fun onDismiss() {
                    // requireActivity throws if the fragment is detached by dismissal time; type
                    // is read when the dialog closes, not when it was built.
                    fragment.requireActivity().startActivity<OrderActivity>(
                        "type" to fragment.type
                    )
                }
            })
        }
    }
}
