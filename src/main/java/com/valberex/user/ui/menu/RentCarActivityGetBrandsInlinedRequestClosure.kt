/*
 * Handles the brand-list response for RentCarActivity by writing straight into that activity's
 * state. On success it rebuilds brands with a leading id-0 entry, shows the names through a new
 * StringAdapter on the brand RecyclerView, and makes each tap set brandId, update the label,
 * refresh the list and close the filter. Error code 600 clears the stored session keys and opens
 * login. Both callbacks end by dismissing the dialog.
 */
package com.valberex.user.ui.menu

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.network.entity.Brand
import com.valberex.user.ui.charter.adapter.StringAdapter

class RentCarActivityGetBrandsInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val rentCarActivity: RentCarActivity)
    : ResultDataSubscriber<Any>(requestHelper) {


    override fun onSuccess(msg: String?, data: Any?) {
        val list = data as List<Brand>?
        rentCarActivity.brands.clear()
        // The id-0 entry always sits at position 0, so tapping it leaves brandId null and applies
        // no brand filter. Fetched brands take positions 1..n.
        rentCarActivity.brands.add(Brand(0, name = "不限"))
        rentCarActivity.brands.addAll(list ?: ArrayList())
        // The names are taken after the insert, so each adapter position equals the index in
        // brands, which the click listener depends on.
        val strings = ArrayList<String>(rentCarActivity.brands.map { it.name })
        rentCarActivity.brandAdapter = StringAdapter(strings)
        rentCarActivity.findViewById<RecyclerView>(R.id.rv_brand).adapter = rentCarActivity.brandAdapter
        // A new adapter and listener are made on every response, so a click always reads the
        // current brands list.
        rentCarActivity.brandAdapter?.setOnItemClickListener { view, position ->
            rentCarActivity.brandId = if (rentCarActivity.brands[position].id == 0) null else rentCarActivity.brands[position].id
            rentCarActivity.findViewById<TextView>(R.id.tv_search1).text = rentCarActivity.brands[position].name
            // refresh runs after brandId is set, so the reload uses the chosen brand.
            rentCarActivity.refresh()
            rentCarActivity.closeFilter()
        }

        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Code 600 removes token, userId and noPhone in one apply() before going to login.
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
