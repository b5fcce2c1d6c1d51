/*
 * Click listener for the cancel button. It asks for confirmation only when an order is loaded and
 * its state is 1; otherwise the click is ignored.
 */
package com.valberex.user.ui.trip

import android.view.View

import androidx.core.os.bundleOf

import com.valberex.user.dialog.TipDialog

class TripActivityInitClickClosure2(val activity: TripActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.order?.run {
            if (state != 1) return
            val tipDialog = TipDialog()
            tipDialog.arguments = bundleOf("msg" to "您确定要取消该订单吗？", "ok" to "确定取消", "cancel" to "不取消")
            // The confirm callback reaches the activity through this listener.
            tipDialog.setCallback(CancelOrderTipCallback(this@TripActivityInitClickClosure2))
            tipDialog.show(activity.supportFragmentManager, "cancel")
        }
    }
}
