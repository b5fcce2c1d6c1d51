/*
 * Handles the station-list response for one side of a cross-city order and opens the map picker
 * for it. The isStart flag fixed at construction picks whether the owner's start or end city and
 * site are sent. The loading dialog is dismissed on success and on error.
 */
package com.valberex.user.ui.crosscity

import com.valberex.user.network.entity.Anchor
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.ui.trip.ChoosePositionWithMapActivity
import org.jetbrains.anko.startActivityForResult

class TargetCrossOrderActivityGetAnchorsInlinedRequestClosure(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val owner: TargetCrossOrderActivity,
    private val isStart:Boolean
) :
    ResultDataSubscriber<ArrayList<Anchor>>(helper) {
    override fun onSuccess(msg: String?, data: ArrayList<Anchor>?) {
        with(data as ArrayList<*>?){
            // Request code 1010 is used for a start pick and 1011 for an end pick, so the returned
            // result can be told apart by its code.
            owner.startActivityForResult<ChoosePositionWithMapActivity>(if(isStart)1010 else 1011,
                "isStart" to isStart,
                "cityName" to if(isStart)owner.startCity else owner.endCity,
                "siteId" to if(isStart)owner.startId else owner.endId,
                "data" to this
            )
        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        // Code 600 replaces the server message with a fixed one, removes token, userId and noPhone
        // from preferences and sends the user to login; any other code goes to the base handler
        // unchanged.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone")
                .apply()
            baseActivity.gotoLogin()
        }else{
            super.onError(code,msg)
        }
        baseActivity.dismissDialog()
    }
}
