/*
 * Handles the reply to a nearby-driver count request. The dialog is dismissed first on both paths,
 * and a success writes the count into the main activity's tip text. An error with code 600 clears
 * the stored token, userId and noPhone and opens login, while other codes go to the base handler.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject

class MapTripFragmentGetDriverNumInlinedRequestByFClosure(
    private val fragment: BaseFragment
    , private val showToast: Boolean
    , helper: RequestHelper?
    , private val mapFragment: MapTripFragment
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        var result = 0
        // Null data or a missing number key leaves the count at 0.
        if (data != null) {
            val jsonObject: JsonObject = data as JsonObject
            result = jsonObject.optInt("number", 0)
        }
        mapFragment.mainActivity.updateTipText("当前附近有${result}辆车可用")
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        if (code == 600) {
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        } else super.onError(code, msg)
    }
}
