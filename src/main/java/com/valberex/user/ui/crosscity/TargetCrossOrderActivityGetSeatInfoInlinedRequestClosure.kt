/*
 * Handles the seat-info response by opening a seat dialog bounded by the returned total and preset
 * with the owner's passenger count. The chosen seat text comes back through a callback into the
 * owner's seat label, which the submit click requires to be non-empty for shared rides. Each
 * choice triggers a new price request. Null data opens nothing, and the loading dialog is
 * dismissed on every path.
 */
package com.valberex.user.ui.crosscity

import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.dialog.SeatDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.entity.SeatInfo

class TargetCrossOrderActivityGetSeatInfoInlinedRequestClosure(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val owner: TargetCrossOrderActivity
) :
    ResultDataSubscriber<SeatInfo>(helper) {
    override fun onSuccess(msg: String?, data: SeatInfo?) {
        with(data){
            if(this!=null){
                SeatDialog().apply {
                    arguments= bundleOf(
                        "max" to totalNumber,
                        "seat" to content,
                        "count" to owner.passengerCount
                    )
                    setCallback(object : StringCallback {
                        override fun onRlt(rlt: String) {
                            // The label is written before getPrice runs, so the new estimate is
                            // requested only after the seat shown has changed.
                            owner.findViewById<TextView>(R.id.tv_seat).text=rlt
                            owner.getPrice()
                        }
                    })
                }.show(owner.supportFragmentManager,"seat")
            }
        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        // Code 600 swaps in a fixed message, clears the stored login keys and redirects to login.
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
