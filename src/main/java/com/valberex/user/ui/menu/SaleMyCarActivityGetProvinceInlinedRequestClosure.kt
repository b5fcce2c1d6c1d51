/*
 * Handles the reply to a province or city lookup for SaleMyCarActivity, with provinceId choosing
 * the branch. With a non-zero id, the returned cities fill a wheel picker whose choice sets the
 * tv_city text and cityCode. With zero, the list replaces the activity's provinces and sets
 * provinceId from the order's province code when an order exists. It may then open the province or
 * region picker. Every outcome closes the loading dialog, and code 600 also clears the stored
 * session.
 */
package com.valberex.user.ui.menu

import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.entity.City

class SaleMyCarActivityGetProvinceInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val carActivity: SaleMyCarActivity, private val provinceId: Int, private val showDialog: Boolean, private val showRegion: Boolean) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        val list = data as ArrayList<City>?
        // a non-zero province id means the result holds the cities of that province
        if (provinceId != 0) {
            val list1 = arrayListOf<String>()
            // Only the names go to the picker, and the City list stays captured so the chosen name
            // can be mapped back to a code.
            list1.addAll(list!!.map { it.name })
            val dialog = SingleWheelDialog()
            dialog.arguments = bundleOf("title" to "选择城市", "data" to list1)
            dialog.show(carActivity.supportFragmentManager, "city")
            dialog.setCallback(object : StringCallback {
                override fun onRlt(rlt: String) {
                    val view = carActivity.findViewById<TextView>(R.id.tv_city)
                    view.text = rlt
                    // The match is by name, so the first of two same-named cities wins, and no
                    // match leaves cityCode unchanged.
                    val city = list.firstOrNull { it.name == rlt }
                    city?.let { carActivity.cityCode = city.code }
                }

            })
        } else {
            carActivity.provinces.clear()
            list?.let { carActivity.provinces.addAll(list) }

            carActivity.order?.let {
                // The lookup runs on the just-refilled provinces, so it must follow the addAll
                // above. If no code matches, provinceId becomes 0.
                val city = carActivity.provinces.firstOrNull { it.code == carActivity.order!!.provinceCode }
                carActivity.provinceId = city?.id ?: 0
            }

            // The pickers open only after provinces and provinceId are updated, so they see the
            // fresh list.
            if (showDialog)
                carActivity.showProvince()
            if (showRegion)
                carActivity.showRegion()
        }

        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 600: login expired, clear the stored session and ask for a new login
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
