/*
 * Handles the confirm button of a cancel prompt for one order row. It sends a cancel request for
 * the order at the stored position and, on success, changes that row's state in place and redraws
 * only that row. A progress dialog is shown before the request and closed on both success and
 * error, while onCancel leaves everything as it was.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.google.gson.JsonObject
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager

class TripOrderFragmentCancelCharterOrderClosure(private val orderFragment: TripOrderFragment,private val position:Int):TipDialog.OnClickCallback {
    override fun onCancel() {
    }

    override fun onOk() {
        orderFragment.showDialog()
        HttpManager.cancelOrder(orderFragment.datas[position].orderId,orderFragment.datas[position].orderType).defaultScheduler().subscribe(object :
            ResultDataSubscriber<JsonObject>(orderFragment){
            override fun onSuccess(msg: String?, data: JsonObject?) {
                orderFragment.dismissDialog()
                // Orders of type 6 move to state 3 and all other types to state 10; for example,
                // orderType 6 gives 3 and orderType 1 gives 10.
                orderFragment.datas[position].state=if (orderFragment.datas[position].orderType==6)3 else 10
                orderFragment.adapter.notifyItemChanged(position)
            }

            override fun isShowToast(): Boolean =true

            override fun onError(code: Int, msg: String) {
                orderFragment.dismissDialog()
                // 600: stored login is no longer valid, clear it and ask the user to log in again
                if (code==600){
                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                    orderFragment.gotoLogin()
                }else{
                    super.onError(code, msg)
                }
            }
        })
    }
}
