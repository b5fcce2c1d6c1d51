/*
 * Handles confirmation in the payment dialog by sending a pay request for the owner's card with
 * the chosen way. PayOkSubscriber, bound to the host activity, handles the reply.
 */
package com.valberex.user.dialog

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.network.HttpManager

class PayCardCallback(private val owner: CardDetailDialog) : PayCardDialog.Callback {
    override fun onOk(way: Int) {
        // A missing card or id is sent as 0.
        val flowable = HttpManager.payTaxiCard(owner.card?.id ?: 0, way)
        val activity = owner.requireActivity() as BaseActivity
        flowable.defaultScheduler()
                .subscribe(PayOkSubscriber(activity, true, activity, owner, way))
    }
}
