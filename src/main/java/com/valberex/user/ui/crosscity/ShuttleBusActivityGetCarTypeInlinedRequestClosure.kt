/*
 * Turns a car-type price response into selectable rows for ShuttleBusActivity. Each returned
 * CarPrice is added to the activity's cars list and gets one inflated row in ll_type, showing its
 * name, estimated amount and image. The row's click handler comes from carCheckClick and is given
 * the item's index. Both the success and error paths dismiss the dialog. Error code 600 is treated
 * as an expired login: it clears the stored token keys and opens login.
 */
package com.valberex.user.ui.crosscity

import android.widget.CheckedTextView
import android.widget.LinearLayout
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.CarPrice
import org.jetbrains.anko.sdk27.coroutines.onClick

class ShuttleBusActivityGetCarTypeInlinedRequestClosure(
    private val baseActivity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val shuttleActivity: ShuttleBusActivity
) : ResultDataSubscriber<ArrayList<CarPrice>>(helper) {
    override fun onSuccess(msg: String?, data: ArrayList<CarPrice>?) {
        data?.let {
            shuttleActivity.cars.addAll(it)
            it.forEachIndexed { i, bean ->
                val itemView =
                    shuttleActivity.layoutInflater.inflate(R.layout.item_shuttke_price, shuttleActivity.findViewById<LinearLayout>(
                        R.id.ll_type), false)
                itemView.findViewById<CheckedTextView>(R.id.tv_name).text = bean.name
                itemView.findViewById<CheckedTextView>(R.id.tv_price).text =
                    String.format("预估%.2f", bean.amount)
                itemView.findViewById<SimpleDraweeView>(R.id.iv_car).setImageURI(bean.img)
                itemView.onClick(handler = carCheckClick(i, itemView, shuttleActivity))
                shuttleActivity.findViewById<LinearLayout>(R.id.ll_type).addView(itemView)
            }
        }
        baseActivity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // The message is replaced before the base class handles it, so the toast shows the
        // re-login text.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            baseActivity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        baseActivity.dismissDialog()
    }
}
