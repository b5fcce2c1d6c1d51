/*
 * Merges one page of orders from the server into TripOrderFragment's datas list: page 1 replaces
 * the list and later pages append to it. It also stops the refresh spinner and sets footer text
 * when no more rows can load. On failure it steps the page counter back.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.network.entity.Order

class TripOrderFragmentGetDataInlinedRequestByFClosure(private val fragment: BaseFragment,private val showToast:Boolean,helper:RequestHelper,private val orderFragment:TripOrderFragment,orderFragment2:TripOrderFragment):ResultDataSubscriber<ArrayList<Order>>(helper){
    override fun onSuccess(msg: String?, data: ArrayList<Order>?) {
        fragment.dismissDialog()
        val list=data
        orderFragment.lvList.setRefreshing(false)
        if (orderFragment.page==1) orderFragment.datas.clear()
        // A null list still clears the rows on page 1 but sets no footer text.
        if (list!=null){
            orderFragment.datas.addAll(list)
            // The whole-list check runs first, so an empty page 1 shows the no-data text, while an
            // empty later page, with rows already shown, shows the no-more text.
            when{
                orderFragment.datas.isEmpty() ->orderFragment.lvList.setLoadMoreText("暂无数据")
                list.isEmpty()->orderFragment.lvList.setLoadMoreText("没有更多")
            }
        }
        orderFragment.adapter.notifyDataSetChanged()
    }

    override fun isShowToast(): Boolean =showToast

    override fun onError(code: Int, msg: String) {
        // Page 1 is never lowered; for example, a failed page 3 leaves page at 2.
        if (orderFragment.page > 1) orderFragment.page--
        fragment.dismissDialog()
        // 600: stored login is no longer valid, clear it and ask the user to log in again
        if (code==600){
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        }else{
            super.onError(code, msg)
            orderFragment.lvList.setRefreshing(false)
        }
    }
}
