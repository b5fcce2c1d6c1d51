/*
 * Applies one page of the car-list response to RentCarActivity's list and adapter, and stops the
 * swipe-refresh spinner. The activity's page counter decides whether the list is replaced or
 * extended. On failure the counter is stepped back so the same page can be requested again. Error
 * code 600 also clears the stored session and opens login.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R

class RentCarActivityGetDataInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val rentCarActivity: RentCarActivity,
    baseActivity: RentCarActivity)
    : ResultDataSubscriber<Any>(requestHelper) {


    override fun onSuccess(msg: String?, data: Any?) {
        // elements have the type of rentCarActivity.list
        val list = data as List<Nothing>?
        rentCarActivity.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
            .setRefreshing(false)
        // Page 1 is a fresh load, so old items are dropped. For example, page 2 with 10 items
        // grows a 10-item list to 20.
        if (rentCarActivity.page == 1) {
            rentCarActivity.list.clear()
        }
        // A null payload adds nothing, but the adapter is still notified.
        rentCarActivity.list.addAll(list ?: emptyList())
        rentCarActivity.adapter.notifyDataSetChanged()
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // The counter moves back only above 1, so a failed page 3 leaves page at 2 and page 1 is
        // never decremented.
        if (rentCarActivity.page > 1) rentCarActivity.page--
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId")
                .remove("noPhone").apply()
            activity.gotoLogin()
        }else{
            super.onError(code, msg)
            // The spinner is stopped only here; the code-600 branch leaves it for the login
            // switch.
            rentCarActivity.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
                .setRefreshing(false)
        }
        activity.dismissDialog()
    }
}
