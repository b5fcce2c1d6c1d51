/*
 * Confirms a listing action from a TipDialog. onOk sends operateMenuOrder with true only when
 * action is 上架, together with the activity's id and 2, and hands the result to
 * SaleDetailOperateSubscriber. onCancel does nothing.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.defaultScheduler

import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager

class SaleDetailActivityOnClickClosure(
        internal val saleDetail: SaleDetailActivity,
        private val action: String
) : TipDialog.OnClickCallback {
    override fun onOk() {
        HttpManager
                .operateMenuOrder(action == "上架", saleDetail.id, 2)
                .defaultScheduler()
                .subscribe(SaleDetailOperateSubscriber(saleDetail, true, saleDetail, this, action == "上架"))
    }

    override fun onCancel() {

    }
}
