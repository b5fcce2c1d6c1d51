/*
 * Click handler that validates the shuttle form and submits a ferry order. It checks the start
 * coordinates, end coordinates, departure time and checked car types in that order, and stops with
 * a toast at the first one missing. A latitude of exactly 0.0 counts as unset. The action button
 * is disabled while the request built by HttpManager.saveOrderFerry runs. On success the
 * subscriber opens TripActivity with the returned id and finishes the screen. On ordinary errors
 * it re-enables the button.
 */
package com.valberex.user.ui.crosscity

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optInt
import com.google.gson.JsonObject
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.trip.TripActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity

internal class ShuttleBusActivityInitClickClosure6(private val shuttleActivity: ShuttleBusActivity) :
    suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        if (shuttleActivity.startLat == 0.0) {
            shuttleActivity.myToast("请选择出发地址")
            return
        }
        if (shuttleActivity.endLat == 0.0) {
            shuttleActivity.myToast("请选择目的地址")
            return
        }
        if (shuttleActivity.time.isEmpty()) {
            shuttleActivity.myToast("请选择发车时间")
            return
        }

        // The ids of the checked cars are joined by commas, so checking ids 3 and 5 gives "3,5".
        // If nothing is checked, the result is an empty string.
        val type = shuttleActivity.cars.filter { it.isChecked }.joinToString(separator = ",") { it.id.toString() }
        if (type.isEmpty()) {
            shuttleActivity.myToast("请选择车型")
            return
        }
        // Disabled to block repeat taps. Only the non-600 error path turns it back on, because
        // success finishes the activity and code 600 leaves for login.
        shuttleActivity.findViewById<TextView>(R.id.tv_action).isEnabled = false
        val map = HttpManager.saveOrderFerry(shuttleActivity.endName,
            shuttleActivity.endLat,
            shuttleActivity.endLon,
            1,
            OkApplication.lat,
            OkApplication.lon,
            shuttleActivity.startName,
            shuttleActivity.startLat,
            shuttleActivity.startLon,
            shuttleActivity.time,
            type,
            shuttleActivity.order.orderId,
            if (shuttleActivity.isStart) 1 else 2

        )
        shuttleActivity.let {
            map.defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(it) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    shuttleActivity.myToast("下单成功")
                    // type 1 when any car type other than "0" was chosen, otherwise 2
                    val id = if (type != "0") 1 else 2
                    shuttleActivity.startActivity<TripActivity>("id" to data?.optInt("id"),
                        "type" to id)

                    shuttleActivity.finish()

                    it.dismissDialog()
                }

                override fun isShowToast() = true

                // Code 600 swaps in the re-login message, removes token, userId and noPhone from
                // SPUtils and calls gotoLogin. All other codes show the server message.
                override fun onError(code: Int, msg: String) {
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token").remove("userId")
                            .remove("noPhone").apply()
                        it.gotoLogin()
                    } else {
                        super.onError(code, msg)
                        shuttleActivity.findViewById<TextView>(R.id.tv_action).isEnabled = true

                    }
                    it.dismissDialog()
                }
            })
        }
    }
}
