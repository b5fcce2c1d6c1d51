/*
 * Handles the reply to the anchor-point request on the cross-city order screen. On success it
 * opens the map picker for either the boarding side or the drop-off side. It passes along the
 * returned anchors plus that side's city and site id. On failure it reports the error. Both paths
 * end by dismissing the host activity's dialog. The isStart flag, fixed at construction, decides
 * which side every value comes from.
 */
package com.valberex.user.ui.crosscity

import com.valberex.user.network.entity.Anchor
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.ui.trip.ChoosePositionWithMapActivity
import org.jetbrains.anko.startActivityForResult

class ConfirmCrossOrderActivityGetAnchorsInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper?, private val orderActivity: ConfirmCrossOrderActivity, private val isStart: Boolean) : ResultDataSubscriber<ArrayList<Anchor>>(helper) {
    override fun onSuccess(msg: String?, data: ArrayList<Anchor>?) {
        // The typed list is passed on as ArrayList<*>. A null reply still opens the picker, with
        // null as its data extra.
        val list = data as ArrayList<*>?
        // request code 1000 picks the boarding point, 1001 the drop-off point
        orderActivity.startActivityForResult<ChoosePositionWithMapActivity>(if(isStart)1000 else 1001,"isStart" to isStart,
                "cityName" to if(isStart)orderActivity.startCity else orderActivity.endCity,
                "siteId" to if(isStart)orderActivity.startId else orderActivity.endId,
                "data" to list)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast;
    }

    override fun onError(code: Int, msg: String) {
        // 600: login has expired
        if(code == 600){
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        }else{
            super.onError(code, msg)
        }
        activity.dismissDialog()

    }


}
