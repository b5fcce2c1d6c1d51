/*
 * Submits the cross-city order when its view is clicked, after checking login, both points, the
 * passenger count and, for rb_pin rides, a seat choice. It then fetches the H5 content for id 11
 * and shows it in H5Dialog. Only that dialog's callback calls makeOrder, so the order is placed
 * after the notice is accepted. The action button stays disabled while the request is out.
 */
package com.valberex.user.ui.crosscity

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optString
import cn.sinata.xldutils.defaultScheduler
import androidx.core.os.bundleOf
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.H5Dialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import kotlinx.coroutines.CoroutineScope

class ConfirmCrossOrderActivityInitClickClosure6(val activity:ConfirmCrossOrderActivity):suspend CoroutineScope.(View?) -> Unit {


    override suspend fun invoke(scope: CoroutineScope, v: View?) {
        if (!activity.checkLogin()) return
        // A latitude of exactly 0.0 is taken to mean that no point has been chosen yet; the same
        // check applies to endLat below.
        if (activity.startLat == 0.0){
            activity.myToast("请选择上车点")
            return
        }
        if (activity.endLat == 0.0){
            activity.myToast("请选择下车点");return
        }
        if (activity.passengerCount == 0){
            activity.myToast("请选择乘车人数")
            return
        }
        // The seat check applies only when rb_pin is checked; otherwise an empty tv_seat is
        // accepted.
        val rb = activity.findViewById<RadioButton>(R.id.rb_pin)
        if (rb.isChecked && activity.findViewById<TextView>(R.id.tv_seat).text.isEmpty()){
            activity.myToast("请选择座位")
            return
        }
        val action = activity.findViewById<TextView>(R.id.tv_action)
        // Disabling tv_action blocks repeat taps while the request runs; success and non-600
        // errors turn it back on.
        action.isEnabled = false
        // show the cross-city travel notice before placing the order
        HttpManager.getH5(11)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(activity){
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        action.isEnabled = true
                        // With a null reply no dialog appears, so makeOrder is not reached for
                        // this tap.
                        data?.let {
                            val d = H5Dialog()
                            d.arguments = bundleOf("title" to "《跨城出行乘车须知》",
                                    "content" to it.optString("content"))
                            d.setCallback(object : StringCallback{
                                override fun onRlt(rlt: String) {
                                    activity.makeOrder()
                                }
                            })
                            d.show(activity.supportFragmentManager,"h5")
                        }
                        activity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        // On code 600 the button stays disabled while token, userId and noPhone
                        // are cleared and login opens.
                        if(code == 600){
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            activity.gotoLogin()
                        }else{
                            super.onError(code, msg)
                            action.isEnabled = true
                        }
                        activity.dismissDialog()
                    }
                })
    }
}
