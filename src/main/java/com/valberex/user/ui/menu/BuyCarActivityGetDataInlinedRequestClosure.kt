/*
 * Handles a page of sale listings for the car-buying screen. On success it stops the refresh
 * spinner, replaces the activity's list on page 1 or appends to it otherwise, and redraws the
 * adapter. On failure it steps the page counter back. Code 600 clears the login keys and opens
 * login, while other errors stop the spinner.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.entity.SaleBean

class BuyCarActivityGetDataInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val buyCarActivity: BuyCarActivity, owner: BuyCarActivity) : ResultDataSubscriber<Any>(helper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: Any?) {

        @Suppress("UNCHECKED_CAST")
        val list = data as List<SaleBean>?
        val layout = buyCarActivity.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
        layout.setRefreshing(false)
        // On page 1 the list is replaced. For example, page 2 keeps page 1's items and adds the
        // new ones after them.
        if (buyCarActivity.page == 1) buyCarActivity.list.clear()
        buyCarActivity.list.addAll(list ?: emptyList())
        buyCarActivity.adapter.notifyDataSetChanged()
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        // A failed page 3 leaves page at 2, while page 1 stays at 1 and is never decremented to 0.
        if (buyCarActivity.page > 1) buyCarActivity.page--
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)

            val layout = buyCarActivity.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
            layout.setRefreshing(false)
        }

        activity.dismissDialog()
    }
}
