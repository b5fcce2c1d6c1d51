/*
 * Handles the brand list for the car-buying screen. It rebuilds the activity's brands with an
 * "all" entry first, wraps their names in a string adapter and attaches it to the brand
 * RecyclerView. Choosing a brand sets the activity's brand filter, shows the name in the search
 * label, reloads and closes the filter panel. Error code 600 clears the stored login keys and
 * opens login. Both outcomes dismiss the loading dialog.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView

import com.valberex.user.R
import com.valberex.user.network.entity.Brand
import com.valberex.user.ui.charter.adapter.StringAdapter

class BuyCarActivityGetBrandsInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val buyCarActivity: BuyCarActivity) : ResultDataSubscriber<Any>(helper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: Any?) {

        val list = data as List<Brand>?
        buyCarActivity.brands.clear()
        // The prepended entry with id 0 sits at index 0, which the click handler maps to a null
        // brandId instead of 0.
        buyCarActivity.brands.add(Brand(0, name = "全部"))
        buyCarActivity.brands.addAll(list ?: arrayListOf())
        val list1 = ArrayList(buyCarActivity.brands.map { it.name })
        buyCarActivity.brandAdapter = StringAdapter(list1)
        val brandList = buyCarActivity.findViewById<RecyclerView>(R.id.rv_brand)
        brandList.adapter = buyCarActivity.brandAdapter
        buyCarActivity.brandAdapter?.setOnItemClickListener { _, i ->
            buyCarActivity.brandId = if (i == 0) null else buyCarActivity.brands[i].id
            val searchView = buyCarActivity.findViewById<TextView>(R.id.tv_search1)
            searchView.text = buyCarActivity.brands[i].name
            buyCarActivity.refresh()
            buyCarActivity.closeFilter()
        }


        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            // The chained removals take effect only at the final apply.
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
