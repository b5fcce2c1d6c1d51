/*
 * Deferred action that dials the listing's contactsPhone through the activity held by the
 * detail-request closure.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.callPhone

import com.valberex.user.network.entity.SaleBean

internal class SaleDetailActivityGetSaleDetailInlinedRequestLambda1x1(private val bean: SaleBean,
                                                                     private val owner: SaleDetailActivityGetSaleDetailInlinedRequestClosure) : () -> Unit {
    override fun invoke() {
        owner.saleActivity.callPhone(bean.contactsPhone)
    }
}
