/*
 * Handles the result of the merchant-coupon request for a MyBusinessCouponFragment. A successful
 * list is grouped by merchant and merged into the owner's list. Error code 600 clears the saved
 * login fields and opens login. Other errors use the base handling and stop the refresh spinner.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.network.entity.BusinessCoupon
import com.valberex.user.network.entity.MyBusinessCoupon

import kotlinx.android.synthetic.main.fragment_my_coupon.*

class MyBusinessCouponSubscriber(private val fragment: BaseFragment, private val showToast: Boolean, helper: RequestHelper, private val owner: MyBusinessCouponFragment) : ResultDataSubscriber<Any?>(helper) {
    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // 600: stored login is no longer valid, clear it and ask the user to log in again
        if (code == 600) {
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        } else {
            super.onError(code, msg)
            // The spinner is stopped here only because the branch for code 600 leaves the screen.
            owner.swipeRefreshLayout.setRefreshing(false)
        }

    }

    override fun onSuccess(msg: String?, accountBean: Any?) {
        fragment.dismissDialog()
        val data = accountBean as ArrayList<BusinessCoupon>?
        owner.swipeRefreshLayout.setRefreshing(false)
        // With a null result, only the dialog and spinner are reset, and the rows are left
        // unchanged.
        data?.let {
            if (owner.page == 1) {
                owner.datas.clear()
            }
            // Coupons with merchantIds A, B, A give two entries, in first-seen order: A with two
            // coupons and B with one. Each entry's name and image come from the first coupon in
            // its group.
            owner.datas.addAll(data.groupBy {i -> i.merchantId  }.map {  MyBusinessCoupon(it.key, it.value[0].merchantName, it.value[0].headImg, it.value) })
            // An empty total list shows the empty-state footer text. A non-empty list with an
            // empty latest result shows the no-more text instead.
            if (owner.datas.isEmpty()) {
                owner.swipeRefreshLayout.setLoadMoreText("暂无商家券")
            } else if (data.isEmpty()) {
                owner.swipeRefreshLayout.setLoadMoreText("没有更多")
            }
            owner.adapter.notifyDataSetChanged()
        }

    }

}
