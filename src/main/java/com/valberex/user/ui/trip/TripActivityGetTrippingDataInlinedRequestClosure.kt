/*
 * Subscriber for the in-trip polling request. It moves the driver marker when a position arrives.
 * It then redraws the in-trip UI, or reloads the full order through getData if the server's state
 * no longer matches the stored order's state.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.amap.api.maps.model.LatLng
import com.valberex.user.network.entity.TrippingInfo

class TripActivityGetTrippingDataInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val tripActivity: TripActivity
) :
    ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        @Suppress("UNCHECKED_CAST")
        data as TrippingInfo?
        data?.run {
            // An empty lat means there is no position, so the marker stays where it was; otherwise
            // lat and lon are parsed from strings.
            if (lat.isNotEmpty())
                tripActivity.setDriverMarker(LatLng(lat.toDouble(), lon.toDouble()))
            if (state == tripActivity.order?.state) tripActivity.setTrippingUI(this)
            else tripActivity.getData()
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
