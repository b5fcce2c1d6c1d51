/*
 * Shows a paged list of merchant coupons of one type, loaded from HttpManager.getMerchantCoupon
 * into a SwipeRefreshRecyclerLayout. newInstance stores the type in the fragment arguments. The
 * first time the fragment becomes visible it wires the adapter and the refresh and load-more
 * listeners, then fetches page 1; refresh() repeats that fetch from outside. The shared page
 * counter drives every request: a page-1 result replaces the list, a later page is appended, and a
 * failed request rolls the counter back.
 */
package com.valberex.user.ui.mine

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import cn.sinata.xldutils.visible
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.interfaces.OnDelCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.BusinessCoupon
import com.valberex.user.ui.mine.adapter.BusinessCouponAdapter
import org.jetbrains.anko.startActivity

class BusinessCouponFragment : BaseFragment() {


    companion object {
        const val TYPE_USEFUL = 1
        const val TYPE_DISABLE = 2

        fun newInstance(type: Int): BusinessCouponFragment {
            val fragment = BusinessCouponFragment()
            fragment.arguments = bundleOf(
                "type" to type
            )
            return fragment
        }
    }

    /**
     * Falls back to TYPE_USEFUL when the arguments or the "type" key are absent.
     */
    val type: Int by lazy { arguments?.getInt("type",TYPE_USEFUL)?:TYPE_USEFUL }
    /**
     * Lazy, so it must first be read after the view exists; onFirstVisibleToUser is the first
     * place that reads it.
     */
    val swipeRefreshLayout by lazy { view?.findViewById<View>(R.id.swipe) as SwipeRefreshRecyclerLayout }
    val datas by lazy { ArrayList<BusinessCoupon>() }
    val adapter: BusinessCouponAdapter by lazy {
        BusinessCouponAdapter(datas, type, object : OnDelCallback {
            override fun onDel(position: Int) {
                // The OnDelCallback is reused here as an item action: it opens
                // CouponCheckListActivity with the tapped coupon's id and activityId.
                requireActivity().startActivity<CouponCheckListActivity>("id" to datas[position].id, "activityId" to datas[position].activityId)
            }
        })
    }

    override fun contentViewId(): Int = R.layout.fragment_recycler_with_empty

    override fun onFirstVisibleToUser() {
        swipeRefreshLayout.layoutManager = LinearLayoutManager(activity)
        swipeRefreshLayout.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The page is incremented before the request, so a failure must undo it in
                // onError.
                page++
                getData()
            }

        })
        swipeRefreshLayout.isRefreshing = true
        view!!.findViewById<TextView>(R.id.tv_empty).text = "您还没有优惠券信息\n您可以和平台联系，建立合作哦～\n平台电话：${OkApplication.phoneService}"
        getData()
    }

    fun refresh() {
        swipeRefreshLayout.isRefreshing = true
        page = 1
        getData()
    }

    /**
     * Counts from 1. For example, a load-more from page 2 requests page 3, and if that request
     * fails the counter returns to 2.
     */
    var page = 1
    private fun getData() {
        HttpManager.getMerchantCoupon(type, page)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ArrayList<BusinessCoupon>>(this) {
                override fun onSuccess(msg: String?, data: ArrayList<BusinessCoupon>?) {
                    dismissDialog()
                    val list = data
                    swipeRefreshLayout.isRefreshing = false
                    // Null data leaves the list and adapter unchanged, but the refreshing
                    // indicator has already been stopped.
                    list?.let {
                        if (page == 1) {
                            datas.clear()
                        }
                        datas.addAll(it)
                        view!!.findViewById<TextView>(R.id.tv_empty).gone()
                        // An empty list overall shows the empty-state text and clears the footer.
                        // A later page that comes back empty only sets the footer text.
                        if (datas.isEmpty()) {
                            swipeRefreshLayout.setLoadMoreText("")
                            view!!.findViewById<TextView>(R.id.tv_empty).visible()
                        } else if (it.isEmpty()) {
                            swipeRefreshLayout.setLoadMoreText("没有更多")
                        }
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun isShowToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    // 600: login expired, clear the stored session and go to login
                    if (code == 600) {
                        // Removes the stored token, userId and noPhone entries before gotoLogin.
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                        swipeRefreshLayout.isRefreshing = false
                        // Only requests after the first are rolled back, so the page never drops
                        // below 1.
                        if (page > 1) page--
                    }
                }
            })
    }

}
