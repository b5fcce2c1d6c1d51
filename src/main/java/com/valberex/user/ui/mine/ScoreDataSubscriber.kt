/*
 * Applies one page of ScoreActivity's goods query to that activity's state. It stops the refresh
 * spinner, replaces the list on page 1 or appends on later pages, sets a footer text for empty
 * results and refreshes the grid. On error it rolls the page counter back, and for code 600 it
 * clears the login keys and goes to login.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.network.entity.Goods

class ScoreDataSubscriber(private val activity: BaseActivity, private val showToast: Boolean,helper: RequestHelper, private val scoreActivity: ScoreActivity, scoreActivity2: ScoreActivity) :
    ResultDataSubscriber<Any?>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        val list = data as ArrayList<Goods>?
        scoreActivity.mSwipeRefreshLayout.isRefreshing = false
        list?.let {
            // Only the first page replaces the data. Later pages accumulate, so refresh must reset
            // page to 1 first.
            if (scoreActivity.page == 1)
                scoreActivity.datas.clear()
            scoreActivity.datas.addAll(list)
            // Checked in order: an empty combined list means nothing exists at all. An empty page
            // on top of existing items means the end was reached, e.g. page 3 returning none after
            // 20 items.
            when {
                scoreActivity.datas.isEmpty() -> scoreActivity.mSwipeRefreshLayout.setLoadMoreText("暂无数据")
                list.isEmpty() -> scoreActivity.mSwipeRefreshLayout.setLoadMoreText("没有更多了")
            }
            scoreActivity.adapter.notifyDataSetChanged()
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Page 1 is never decremented, so the counter stays at 1 or above.
        if (scoreActivity.page > 1) scoreActivity.page--
        // 600: login session expired, clear stored credentials and go to login
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            // The spinner is stopped only on this branch. On code 600 the activity is left for
            // login instead.
            scoreActivity.mSwipeRefreshLayout.isRefreshing = false
        }
        activity.dismissDialog()
    }

}
