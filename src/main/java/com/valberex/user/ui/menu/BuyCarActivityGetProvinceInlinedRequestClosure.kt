/*
 * Handles region responses for the car-buying filter, serving two requests told apart by
 * provinceId. A zero provinceId means the province list, and any other value means that province's
 * cities. Provinces get a "全国" entry prepended and go into a filter adapter on the province
 * RecyclerView. Clicking a province marks it checked, resets the city selection and stores the
 * province code, and for any row but the first it also calls getProvince with that province's id.
 * Errors get the same code-600 login reset as the sibling handlers.
 */
package com.valberex.user.ui.menu

import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.R
import com.valberex.user.network.entity.City
import com.valberex.user.ui.menu.adapter.FilterStringAdapter

class BuyCarActivityGetProvinceInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val buyCarActivity: BuyCarActivity, private val provinceId: Int) : ResultDataSubscriber<Any>(helper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: Any?) {

        val list = data as ArrayList<City>?
        if (provinceId != 0) {
            // Cities are appended, not cleared, because the province click has already reset them
            // to a single "不限" entry. For example, five cities returned give six city names.
            buyCarActivity.cities.addAll(list ?: emptyList())
            buyCarActivity.cityStrings.clear()
            buyCarActivity.cityStrings.addAll(buyCarActivity.cities.map { it.name })
            buyCarActivity.cityAdapter.notifyDataSetChanged()
        } else {

            // This prepended entry is index 0, so clicking it leaves the city list as just "不限"
            // and the province code null, with no city request.
            buyCarActivity.provinces.add(City(name = "全国"))
            buyCarActivity.provinces.addAll(list ?: arrayListOf())
            val provinceStrings = ArrayList(buyCarActivity.provinces.map { it.name })
            val provinceAdapter = FilterStringAdapter(provinceStrings)
            buyCarActivity.provinceAdapter = provinceAdapter
            provinceAdapter.setOnItemClickListener { _, i ->
                buyCarActivity.provinceAdapter!!.checked = i
                buyCarActivity.provinceAdapter!!.notifyDataSetChanged()
                //清空城市选中数据
                buyCarActivity.cityAdapter.checked = 0
                buyCarActivity.cities.clear()
                buyCarActivity.cities.add(City(name = "不限"))
                buyCarActivity.cityCode = null
                //更新城市列表
                val provinceCd = if (i == 0) {
                    buyCarActivity.cityStrings.clear()
                    buyCarActivity.cityStrings.add("不限")
                    buyCarActivity.cityAdapter.notifyDataSetChanged()
                    null
                } else {
                    // For a real province the city names are rebuilt only when its city response
                    // reaches the nonzero branch above.
                    buyCarActivity.getProvince(buyCarActivity.provinces[i].id)
                    buyCarActivity.provinces[i].code
                }
                //更新省份code
                buyCarActivity.provinceCode = provinceCd


            }

            val provinceList = buyCarActivity.findViewById<RecyclerView>(R.id.rv_province)
            provinceList.adapter = provinceAdapter
        }
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
