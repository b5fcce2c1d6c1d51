/*
 * Shows the user's merchant coupons, grouped one row per merchant, in a pull-to-refresh list whose
 * content follows the radio selection. A request for the current coupon type goes to HttpManager,
 * and MyBusinessCouponSubscriber receives the result. The subscriber writes straight into this
 * fragment's datas, page, adapter and swipeRefreshLayout, so these must be set up in
 * onFirstVisibleToUser before any request is sent.
 */
package com.valberex.user.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.MyBusinessCoupon
import com.valberex.user.ui.mine.adapter.MyBusinessCouponAdapter

import kotlinx.android.synthetic.main.fragment_my_coupon.*

class MyBusinessCouponFragment : BaseFragment() {
    override fun contentViewId() = R.layout.fragment_my_coupon
    val datas: java.util.ArrayList<MyBusinessCoupon> = ArrayList()
    // While page is 1, the subscriber replaces the list; for any other value it appends to it.
    var page = 1
    // The adapter holds the same list object as datas, so notifyDataSetChanged shows whatever the
    // subscriber has put into it.
    val adapter = MyBusinessCouponAdapter(datas)
    override fun onFirstVisibleToUser() {
        tv_send.gone()
        swipeRefreshLayout.setLayoutManager(LinearLayoutManager(activity))
        swipeRefreshLayout.setAdapter(adapter)
        swipeRefreshLayout.setMode(SwipeRefreshRecyclerLayout.Mode.Top)
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }

        })
        swipeRefreshLayout.setRefreshing(true)
        getData()

        // A checked rb_useful selects type 1 and any other button selects type 2. refresh then
        // resets page to 1 so the other type's results replace the old rows.
        rg_type.setOnCheckedChangeListener { group, checkedId ->
            adapter.type = if (checkedId == R.id.rb_useful) 1 else 2
            refresh()
        }
    }

    fun refresh() {
        swipeRefreshLayout.setRefreshing(true)
        page = 1
        getData()
    }


    // The fragment is passed as the dialog host, the request helper and the owner. true lets
    // failed requests show a toast.
    private fun getData() {
        HttpManager.getMyMerchantCoupon(adapter.type)
                .defaultScheduler()
                .subscribe(MyBusinessCouponSubscriber(this, true, this, this))

    }
}
