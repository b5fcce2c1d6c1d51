/*
 * Handles the track-query response by appending the returned points to the activity's points. When
 * the order has already loaded, it draws the route at once. Otherwise the order-detail subscriber
 * draws it, because it finds points already present. Code 600 errors clear the stored login and
 * open login.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

//获取路线
class OrderDetailWithMapActivityQueryTrackInlinedRequestClosure(
    private val baseActivity: BaseActivity, private val showToast: Boolean,
    helper: RequestHelper?,
    private val mapActivity: OrderDetailWithMapActivity
) :
    ResultDataSubscriber<Any>(helper) {

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            baseActivity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(msg: String?, data: Any?) {
        // Null data leaves points unchanged, so no route is drawn from this response.
        val array = data as ArrayList<*>?
        if (array != null) {
            mapActivity.points.addAll(array as Collection<Nothing>)
            // A null order means the order response has not arrived yet, so drawing is left to
            // that subscriber.
            if (mapActivity.order != null) {
                //已经获取到订单
                mapActivity.setRoute()
            }
        }
        baseActivity.dismissDialog()
    }
}
