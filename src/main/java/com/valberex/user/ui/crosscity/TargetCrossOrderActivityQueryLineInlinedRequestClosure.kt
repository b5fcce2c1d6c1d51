/*
 * Handles the response of a line lookup made for TargetCrossOrderActivity and updates the activity
 * according to what comes back. With zero lines it shows a toast and clears the destination city.
 * With one line it assigns that line directly. With several it opens ChooseLineActivity under
 * request code 1012 so the user can pick one. On failure the destination is cleared, and both
 * callbacks dismiss the activity's dialog when they finish.
 */
package com.valberex.user.ui.crosscity

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.network.entity.Line
import org.jetbrains.anko.startActivityForResult

class TargetCrossOrderActivityQueryLineInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val target: TargetCrossOrderActivity,
    activity2: TargetCrossOrderActivity
) : ResultDataSubscriber<ArrayList<Line>>(helper) {
    override fun onSuccess(msg: String?, data: ArrayList<Line>?) {
        // A null list leaves the activity unchanged, but the dialog is still dismissed below.
        data?.let {
            when (it.size) {
                0 -> {
                    target.myToast("没有可用线路，请重新选择")
                    target.endId = null
                    target.findViewById<TextView>(R.id.tv_end_city)
                        .text = ""
                }
                1 -> target.line = it[0]
                else -> target.startActivityForResult<ChooseLineActivity>(
                    1012,
                    "data" to it,
                    "isScan" to true
                )
            }
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Code 600 replaces the server message and removes the stored token, userId and noPhone.
        // It then sends the user to login and leaves the destination as it is.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId")
                .remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            target.endId = null
            target.findViewById<TextView>(R.id.tv_end_city)
                .text = ""
        }
        activity.dismissDialog()
    }
}
