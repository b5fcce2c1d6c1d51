/*
 * Submits the trip rating when the button is tapped. It sends the order id, score, type and the
 * checked labels, with checkList joined by commas, e.g. ["A","B"] becomes "A,B" and an empty list
 * becomes "". On success it marks the activity result OK, shows a toast and switches the screen to
 * a read-only "评价详情" view. It then reloads the order with getData and queries the red-packet
 * amount with getRedMoney.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.views.RatingBar

//提交评价
internal class OrderDetailWithMapActivityInitClickClosure3(private val mapActivity: OrderDetailWithMapActivity) :
    View.OnClickListener {


    override fun onClick(v: View?) {
        //上传评价
        val activity = mapActivity
        // defaultScheduler wraps the evaluation request before it is subscribed.
        defaultScheduler(
            HttpManager.orderEvaluate(
                mapActivity.id,
                mapActivity.score,
                mapActivity.type,
                mapActivity.checkList.joinToString(",") { it })
        )
            .subscribe(object : ResultDataSubscriber<Any>(activity) {
                override fun onError(code: Int, msg: String) {
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token").remove("userId")
                            .remove("noPhone").apply()
                        activity.gotoLogin()
                    } else {
                        super.onError(code, msg)
                    }
                    activity.dismissDialog()
                }

                override fun onSuccess(msg: String?, data: Any?) {
                    // RESULT_OK tells the screen that opened this one that a rating was submitted.
                    activity.setResult(Activity.RESULT_OK)
                    activity.myToast("评价成功")
                    //更新UI
                    activity.findViewById<TextView>(R.id.tv_action).gone()
                    activity.findViewById<TextView>(R.id.tv_title).text = "评价详情"
                    // The rating bar is locked so that the submitted score cannot be edited on
                    // this screen.
                    activity.findViewById<RatingBar>(R.id.rating).isClickable = false
                    //更新订单状态
                    activity.getData()
                    // 获取红包
                    activity.getRedMoney()
                    activity.dismissDialog()
                }

                // Unlike the other subscribers, this one always shows toasts.
                override fun isShowToast() = true
            })
    }
}
