/*
 * Handles both province and city responses for RentCarActivity's location filter, choosing the
 * branch by provinceId. A top-level load with provinceId 0 fills provinces behind a placeholder
 * entry and installs a FilterStringAdapter. Tapping a province resets the city selection and, for
 * a real province, calls getProvince with its id. A call with a nonzero id appends the fetched
 * cities and rebuilds the city strings. Error code 600 clears the stored session and opens login,
 * and the dialog is dismissed on every path.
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

class RentCarActivityGetProvinceInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val rentCarActivity: RentCarActivity,
    private val provinceId: Int)
    : ResultDataSubscriber<Any>(requestHelper) {
    override fun onSuccess(msg: String?, data: Any?) {
        val list = data as ArrayList<City>?

        if (provinceId != 0) {
            // cities is not cleared here, so the placeholder that the province click adds first
            // stays at index 0 ahead of the fetched cities.
            rentCarActivity.cities.addAll(list ?: emptyList())
            rentCarActivity.cityStrings.clear()
            // cityStrings is rebuilt from the whole cities list, so its indices stay equal to
            // those of cities.
            rentCarActivity.cityStrings.addAll(rentCarActivity.cities.map { it.name })
            rentCarActivity.cityAdapter.notifyDataSetChanged()
        } else {
            // The placeholder occupies index 0, which the position == 0 branch below treats as no
            // province chosen.
            rentCarActivity.provinces.add(City(name = "全国"))
            rentCarActivity.provinces.addAll(list ?: ArrayList())
            val strings = rentCarActivity.provinces.map { it.name }
            rentCarActivity.provinceAdapter = FilterStringAdapter(ArrayList<String>(strings))
            rentCarActivity.provinceAdapter!!.setOnItemClickListener { view, position ->
                rentCarActivity.provinceAdapter!!.checked = position
                rentCarActivity.provinceAdapter!!.notifyDataSetChanged()
                // The city selection and cityCode are reset before any new city list arrives, so
                // an old city never stays selected under a new province.
                rentCarActivity.cityAdapter.checked = 0
                rentCarActivity.cities.clear()
                rentCarActivity.cities.add(City(name = "不限"))
                rentCarActivity.cityCode = null
                // Choosing the placeholder sends no request. It leaves only the city placeholder
                // and clears provinceCode.
                if (position == 0) {
                    rentCarActivity.cityStrings.clear()
                    rentCarActivity.cityStrings.add("不限")
                    rentCarActivity.cityAdapter.notifyDataSetChanged()
                    rentCarActivity.provinceCode = null
                } else {
                    rentCarActivity.getProvince(rentCarActivity.provinces[position].id)
                    // provinceCode is set right after the city request starts, while cityCode
                    // stays null until a city is picked.
                    rentCarActivity.provinceCode = rentCarActivity.provinces[position].code
                }
            }
            rentCarActivity.findViewById<RecyclerView>(R.id.rv_province).adapter = rentCarActivity.provinceAdapter
        }

        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     * Code 600 removes token, userId and noPhone before going to login.
     */
    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId")
                .remove("noPhone").apply()
            activity.gotoLogin()
        }else{
            super.onError(code, msg)
        }
        activity.dismissDialog()
    }
}
