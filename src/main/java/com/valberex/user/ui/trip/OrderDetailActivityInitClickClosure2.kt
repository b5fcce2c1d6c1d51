/*
 * Handles a tap on the order detail action button and chooses between payment and evaluation by
 * the cached order's state.
 */
package com.valberex.user.ui.trip

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.network.HttpManager

internal class OrderDetailActivityInitClickClosure2(val activity: OrderDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // States 7 and 12 open the pay dialog under the tag "pay" and stop here.
        if (activity.order != null && (activity.order!!.state == 7 || activity.order!!.state == 12)) {
            activity.mPayDialog.show(activity.supportFragmentManager, "pay")
            return
        }

        // Only state 8 goes on to evaluation. A null order or any other state does nothing.
        if (activity.order == null || activity.order!!.state != 8) {
            return
        }
        val type = activity.type
        // Checked labels become one string, so a checkList of A and B is sent as "A,B". The
        // subscriber gets this listener to reach the activity.
        HttpManager
                .orderEvaluate(activity.id, activity.score, type,
                        activity.checkList.joinToString(",") { it })
                .defaultScheduler()
                .subscribe(EvaluateSubscriber(activity, true, activity, this))
    }
}
