/*
 * Handles the reply to a region request for RentMyCarActivity, where provinceId decides what the
 * list means. When it is 0 the list holds provinces: it replaces the activity's provinces, and
 * when an order is being edited its province code is matched to set parm.provinceId. Otherwise the
 * list holds cities and a wheel picker is shown; a pick writes the name to the city label and to
 * parm. Every path, success or error, ends with dismissDialog.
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

class RentMyCarActivityGetProvinceInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val rentActivity: RentMyCarActivity,
    private val provinceId: Int,
    private val showDialog: Boolean
) :
    ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        @Suppress("UNCHECKED_CAST")
        val list: ArrayList<City>? = data as ArrayList<City>?
        if (provinceId == 0) {
            rentActivity.provinces.clear()
            rentActivity.provinces.addAll(list ?: ArrayList())
            // With an order, provinceId becomes the id of the first province whose code equals
            // order.provinceCode, or 0 when none matches; without an order, parm is left alone.
            rentActivity.order?.let { order ->
                rentActivity.parm.provinceId =
                    rentActivity.provinces.filter { it.code == order.provinceCode }.firstOrNull()?.id ?: 0
            }
            if (showDialog) {
                rentActivity.showProvince()
            }
        } else {
            val cities: ArrayList<City> = list ?: ArrayList()
            val list1 = ArrayList(cities.map { it.name })
            SingleWheelDialog().apply {
                this.arguments = bundleOf("title" to "选择城市", "data" to list1)
                this.show(rentActivity.supportFragmentManager, "city")
                this.setCallback(object : StringCallback {
                    override fun onRlt(rlt: String) {
                        rentActivity.findViewById<TextView>(R.id.tv_city).text = rlt
                        rentActivity.parm.cityName = rlt
                        // Only the first city with the picked name supplies cityCode; if none
                        // matches, cityCode keeps its old value while cityName is still updated.
                        cities.filter { it.name == rlt }.firstOrNull()?.let {
                            rentActivity.parm.cityCode = it.code
                        }
                    }
                })
            }
        }

        activity.dismissDialog()
    }

    override fun isShowToast() = showToast


    override fun onError(code: Int, msg: String) {
        // 600: login session expired, clear credentials and go to login
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }
}
