/*
 * Fills SearchCarActivity's list of sale items from a search response and keeps the screen in
 * step. The spinner stops, page 1 wipes earlier results, the new items are appended and the
 * adapter is redrawn. On failure, code 600 clears the saved login fields and opens login through
 * the activity. Other codes go to the base handler with their message, and the loading dialog is
 * dismissed either way.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.network.entity.SaleBean

import kotlinx.android.synthetic.main.activity_seach_car.*

class SaleListSubscriber(
        private val activity: BaseActivity,
        private val showToast: Boolean,
        helper: RequestHelper,
        private val searchActivity: SearchCarActivity,
        owner:SearchCarActivity
) : ResultDataSubscriber<List<SaleBean>>(helper) {
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onSuccess(msg: String?, data: List<SaleBean>?) {
        searchActivity.swipeRefreshLayout.isRefreshing = false
        if (searchActivity.page == 1) {
            searchActivity.list.clear()
        }
        searchActivity.list.addAll(data ?: emptyList())

        searchActivity.adapter.notifyDataSetChanged()
        activity.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            // Only this code forces a logout, and the base handler gets the fixed message in place
            // of the server's msg.
            600 -> {
                super.onError(code, "您的身份已过期，请重新登录")
                SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                activity.gotoLogin()
            }
            else -> {
                super.onError(code, msg)
                searchActivity.swipeRefreshLayout.isRefreshing = false
            }

        }
        activity.dismissDialog()

    }
}
