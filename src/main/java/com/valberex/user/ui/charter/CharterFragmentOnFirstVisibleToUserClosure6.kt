/*
 * Checks the charter form in a fixed order and, once every check passes, sends the order through
 * HttpManager.orderCharteredCar. Each check stops at the first failure with a single toast, so
 * fields are reported one at a time. Day and car type come from fields on the fragment, which the
 * pickers set; the other values are read from the view. The submit button is disabled for the
 * request and re-enabled in every callback, and success shows the fragment's success dialog.
 */
package com.valberex.user.ui.charter

import com.google.gson.JsonObject
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import kotlinx.coroutines.CoroutineScope

// Click handler that validates the form and submits the charter order.
internal class CharterFragmentOnFirstVisibleToUserClosure6(private val fragment: CharterFragment) :
    suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        val activity = fragment.mainActivity
        // Without a logged-in user nothing is checked or sent; the checkLogin result alone
        // decides.
        if (!activity.checkLogin()) return

        val time = fragment.requireView().findViewById<TextView>(R.id.tv_time).text.toString()
        if (time.isEmpty()) {
            fragment.myToast("请选择用车时间")
            return
        }

        // A value of 0 means no choice yet; the duration picker stores a 1-based day, so its first
        // option gives 1.
        if (fragment.day == 0) {
            fragment.myToast("请选择用车时长")
            return
        }

        if (fragment.carTypeId == 0) {
            fragment.myToast("请选择车型")
            return
        }

        val usage = fragment.requireView().findViewById<TextView>(R.id.tv_usage).text.toString()
        if (usage.isEmpty()) {
            fragment.myToast("请选择车辆用途")
            return
        }

        // Only emptiness is checked here; the text is later parsed with toInt(), which throws
        // NumberFormatException on anything that is not an integer.
        val count = fragment.requireView().findViewById<EditText>(R.id.et_count).text.toString()
        if (count.isEmpty()) {
            fragment.myToast("请填写乘车人数")
            return
        }

        val name = fragment.requireView().findViewById<EditText>(R.id.et_name).text.toString()
        if (name.isEmpty()) {
            fragment.myToast("请填写联系人姓名")
            return
        }

        val phone = fragment.requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        if (!phone.isValidPhone()) {
            fragment.myToast("请填写正确的联系电话")
            return
        }

        // Disabling the button before the call stops a second submission while this one is still
        // in flight.
        fragment.showDialog()
        val submitView = fragment.requireView().findViewById<TextView>(R.id.tv_action)
        submitView.isEnabled = false
        // A picked date text T is sent as "T 00:00:00", and the location is sent as "lon,lat" from
        // OkApplication, longitude first.
        HttpManager.orderCharteredCar(
            fragment.day, "$time 00:00:00",
            "${OkApplication.lon},${OkApplication.lat}",
            name, phone, usage, count.toInt(), fragment.carTypeId
        )
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(fragment) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    fragment.dismissDialog()
                    // Dismissing this dialog later calls fragment.clearData(), as set up where the
                    // success dialog is built.
                    fragment.successDialog.show(fragment.getFragmentManager()!!, "suc")
                    val submitView = fragment.requireView().findViewById<TextView>(R.id.tv_action)
                    submitView.isEnabled = true
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    fragment.dismissDialog()
                    // 600: the login is no longer valid, clear it and ask the user to log in again
                    if (code == 600) {
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        // The button is re-enabled in both error branches as well as on success,
                        // so no outcome leaves it disabled.
                        val submitView = fragment.requireView().findViewById<TextView>(R.id.tv_action)
                        submitView.isEnabled = true
                        fragment.gotoLogin()
                    } else {
                        super.onError(code, msg)
                        val submitView = fragment.requireView().findViewById<TextView>(R.id.tv_action)
                        submitView.isEnabled = true
                    }
                }
            })
    }
}
