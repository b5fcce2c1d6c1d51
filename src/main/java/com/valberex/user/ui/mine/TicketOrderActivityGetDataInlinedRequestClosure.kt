/*
 * Merges one page of ticket orders into TicketOrderActivity's list when a request succeeds, then
 * refreshes the adapter and totals. On failure it steps the page counter back, and for code 600 it
 * ends the login session. Both success and failure close the loading dialog.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.entity.TicketOrder

class TicketOrderActivityGetDataInlinedRequestClosure(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val host: TicketOrderActivity,
    owner: TicketOrderActivity
) :
    ResultDataSubscriber<List<TicketOrder>?>(helper) {

    public override fun onSuccess(msg: String?, data: List<TicketOrder>?) {
        host.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        // Page 1 replaces the list and later pages append, so a pull-to-refresh never shows stale
        // rows.
        if (host.page == 1)
            host.list.clear()
        data?.let { host.list.addAll(it) }
        host.adapter.notifyDataSetChanged()
        host.refreshTotal()
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean =
        showToast

    override fun onError(code: Int, msg: String) {
        // The page counter is stepped back so the next load-more asks for the same failed page
        // again.
        if (host.page > 1) host.page--
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            // Code 600 removes the stored token, userId and noPhone before going to login. The
            // spinner is not stopped on this path.
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            host.findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
        activity.dismissDialog()
    }
}
