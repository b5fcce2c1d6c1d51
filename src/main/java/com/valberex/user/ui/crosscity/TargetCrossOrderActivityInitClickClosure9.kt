/*
 * Handles the submit click for a cross-city order. It checks login, line, shift, pick-up point,
 * drop-off point and, for a shared ride, a chosen seat in that order, stopping with a toast at the
 * first failure. It then disables the submit button, fetches a notice page and shows it in a
 * dialog whose callback calls the owner's makeOrder.
 */
package com.valberex.user.ui.crosscity

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.H5Dialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import kotlinx.coroutines.CoroutineScope

class TargetCrossOrderActivityInitClickClosure9(private val owner: TargetCrossOrderActivity) :
    suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // A false checkLogin ends the click without a toast from this code.
        if (!owner.checkLogin()) return
        if (owner.line == null) {
            owner.myToast("请选择线路")
            return
        }

        if (owner.shift == null) {
            owner.myToast("请选择班次")
            return
        }

        // A latitude of exactly 0.0 counts as no point chosen yet; the same holds for endLat
        // below.
        if (owner.startLat == 0.0) {
            owner.myToast("请选择上车点")
            return
        }

        if (owner.endLat == 0.0) {
            owner.myToast("请选择下车点")
            return
        }

        // A seat is required only when rb_pin is checked; otherwise an empty seat label is
        // allowed.
        if (owner.findViewById<RadioButton>(R.id.rb_pin).isChecked) {
            if (owner.findViewById<TextView>(R.id.tv_seat).text.isEmpty()) {
                owner.myToast("请选择座位")
                return
            }
        }
        // Disabling the button first keeps repeated taps from starting more requests while this
        // one is pending.
        owner.findViewById<TextView>(R.id.tv_action).isEnabled = false
        HttpManager.getH5(11)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(owner as RequestHelper) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    with(data) {
                        owner.findViewById<TextView>(R.id.tv_action).isEnabled = true
                        if (this != null) {
                            H5Dialog().apply {
                                arguments = bundleOf(
                                    "title" to "《跨城出行乘车须知》",
                                    "content" to optString("content")
                                )
                                setCallback(object : StringCallback {
                                    override fun onRlt(rlt: String) {
                                        // The order is placed only from this callback, after the
                                        // notice dialog reports a result.
                                        owner.makeOrder()
                                    }
                                })
                            }.show(owner.supportFragmentManager, "h5")
                        }
                    }
                    // The dialog is dismissed even when data is null and no notice is shown.
                    owner.dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // On code 600 the user is sent to login and the button stays disabled; other
                    // codes show the server message and re-enable it.
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone")
                            .apply()
                        owner.gotoLogin()
                    } else {
                        super.onError(code, msg)
                        owner.findViewById<TextView>(R.id.tv_action).isEnabled = true
                    }
                    owner.dismissDialog()
                }

            })

    }


}
