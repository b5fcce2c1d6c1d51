/*
 * Shows the user's invoice records in a pull-to-refresh list that loads more pages as you scroll.
 * Refresh sets page to 1, load-more raises it, and each then calls getData. getData's subscriber
 * replaces or extends the list that the adapter reads. If a request fails, the page is stepped
 * back, and code 600 clears the stored session and opens login.
 */
package com.valberex.user.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.TicketRecord
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.TicketRecordAdapter

class TicketRecordActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int {
        return R.layout.base_recyclerview_layout
    }

    val mSwipeRefreshRecyclerLayout by lazy { findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout) }
    /**
     * Page numbers start at 1. The value changes before each request and is undone if that request
     * fails.
     */
    var page = 1
    val list = ArrayList<TicketRecord>()
    /**
     * The adapter is given this same list, so changing the list and calling notifyDataSetChanged
     * updates the rows.
     */
    val adapter = TicketRecordAdapter(list)

    override fun initView() {
        mSwipeRefreshRecyclerLayout.layoutManager = LinearLayoutManager(this)
        mSwipeRefreshRecyclerLayout.adapter = adapter
        mSwipeRefreshRecyclerLayout.onRefreshListener = object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }
        }
        // The first page loads as soon as the views are set up.
        getData()
    }

    private fun getData() {
        val activity: BaseActivity = this
        HttpManager.queryMyInvoice(page)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<TicketRecord>?>(activity) {
                override fun onSuccess(msg: String?, data: List<TicketRecord>?) {
                    mSwipeRefreshRecyclerLayout.isRefreshing = false
                    // A result for page 1 clears the list first, so a refresh replaces the rows
                    // instead of adding duplicates.
                    if (page == 1)
                        list.clear()
                    data?.let { list.addAll(it) }
                    adapter.notifyDataSetChanged()
                    activity.dismissDialog()
                }

                override fun isShowToast(): Boolean =
                    true

                override fun onError(code: Int, msg: String) {
                    // Stepping the page back means a failed load-more gets requested again on the
                    // next scroll.
                    if (page > 1) page--
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        // Clears the saved token, userId and noPhone so the login screen starts
                        // with no old session.
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        activity.gotoLogin()
                    } else {
                        super.onError(code, msg)
                        mSwipeRefreshRecyclerLayout.isRefreshing = false
                    }
                    activity.dismissDialog()
                }
            })

    }

    /**
     * This screen has no click handlers to set up.
     */
    override fun initClick() {
    }
}
