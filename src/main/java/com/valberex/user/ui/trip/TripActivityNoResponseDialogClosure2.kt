/*
 * Builds the tip dialog shown when no driver has taken the order, offering to keep waiting or to
 * cancel. Button presses go to a separate closure that gets this object as its listener. Any
 * dismissal re-pushes the order by the activity's id and type.
 */
package com.valberex.user.ui.trip

import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager

class TripActivityNoResponseDialogClosure2(override val activity: TripActivity) : () -> TipDialog, NoResponseDialogListener {
    override fun invoke(): TipDialog {
        val dialog = TipDialog()
        val bundle = bundleOf("msg" to "附近暂无司机接单，您是否继续等待？",
                "ok" to "继续等待",
                "cancel" to "取消订单")
        dialog.arguments = bundle
        dialog.callback = TripActivityNoResponseDialogClosure2x1(this)
        dialog.dismissCallback = object : TipDialog.OnDismiss {
            override fun onDismiss() {
                // Runs on every dismissal the dialog reports; the reply goes to a subscriber that
                // shows toasts and acts on the activity.
                HttpManager.pushOrderTaxi(activity.id, activity.type)
                        .defaultScheduler()
                        .subscribe(TripActivityNoResponseDialogOnDismissInlinedRequestClosure2x2x1(activity as BaseActivity, true, activity))
            }
        }
        return dialog
    }
}
