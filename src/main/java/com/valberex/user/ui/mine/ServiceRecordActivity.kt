/*
 * Lists the user's service records in a pull-to-refresh, load-more list backed by one mutable
 * ArrayList shared with ServiceRecordAdapter. The page counter is the only cursor: refresh resets
 * it to 1, load-more increments it, and every fetch sends the current value to
 * HttpManager.queryProblems. A successful page 1 replaces the list, later pages are appended, and
 * the footer text reports an empty list or the end of data. A failed load-more rolls the counter
 * back so the same page can be requested again.
 */
package com.valberex.user.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.ServiceRecord
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.ServiceRecordAdapter

class ServiceRecordActivity : TransparentStatusBarActivity() {

    override fun setContentView() = R.layout.base_recyclerview_layout

    private val swipeRefreshLayout by lazy { findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout) }
    /**
     * The adapter holds this same list object, so rows update by mutating it and calling
     * notifyDataSetChanged. Replacing the reference would leave the adapter showing the old list.
     */
    private val datas = ArrayList<ServiceRecord>()
    private val adapter = ServiceRecordAdapter(datas)
    /**
     * This is the 1-based page index sent to the server. It is changed before each request starts,
     * so onSuccess and onError both see the page that was asked for.
     */
    private var page = 1
    override fun initView() {
        title = "记录"

        swipeRefreshLayout.layoutManager = LinearLayoutManager(this)
        swipeRefreshLayout.adapter = adapter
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

        getData()
    }

    private fun getData() {
        HttpManager.queryProblems(page)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this) {
                    override fun isShowToast() = true
                    override fun onSuccess(msg: String?, data: Any?) {
                        val d = data as ArrayList<ServiceRecord>?
                        swipeRefreshLayout.setRefreshing(false)
                        d?.let {
                            // The list is cleared only after a page-1 response arrives, so old
                            // rows stay visible while a refresh is in flight.
                            if (page == 1) {
                                datas.clear()
                            }
                            datas.addAll(it)

                            // For example, a refresh returning 0 items leaves datas empty, so the
                            // list is redrawn blank with the "no records" footer. Page 3 returning
                            // 0 items after 20 loaded rows only sets the "no more" footer and
                            // leaves the rows untouched.
                            if (datas.isEmpty()) {
                                adapter.notifyDataSetChanged()
                                swipeRefreshLayout.setLoadMoreText("暂无记录")
                            } else {
                                if (it.isEmpty()) {
                                    // 本次未返回数据，认为全部加载完成
                                    swipeRefreshLayout.setLoadMoreText("没有更多")
                                } else {
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }


                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance()
                                    .remove("token")
                                    .remove("userId")
                                    .remove("noPhone")
                                    .apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            // This undoes the increment from onLoadMore so the next load-more asks
                            // for the same page again. For example, a failed page 3 leaves page at
                            // 2, and page 1 is never decremented to 0.
                            if (page > 1) {
                                page--
                            }
                            swipeRefreshLayout.setRefreshing(false)
                        }
                        dismissDialog()
                    }
                })
    }

    override fun initClick() {
    }

}
