/*
 * Shows a paged, pull-to-refresh list of the records returned by HttpManager.getWriteOffHistory
 * for the "activityId" and "id" intent extras. initView wires the swipe layout to the adapter and
 * starts the first load. Each refresh or load-more changes page and then calls getData. Its
 * success callback replaces or extends the datas list that the adapter shares. On failure the page
 * step is undone, and error code 600 wipes the stored login keys and sends the user to login.
 */
package com.valberex.user.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CouponCheckRecord
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.CouponCheckRecordAdapter

class CouponCheckListActivity : TransparentStatusBarActivity() {
    val lvRecord: SwipeRefreshRecyclerLayout by lazy {
        findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
    }
    private val id: Int by lazy {
        intent.getIntExtra("id", 0)
    }

    private val activityId: String by lazy {
        intent.getStringExtra("activityId")
    }

    /**
     * The adapter holds this same list instance, so the callbacks mutate it in place and then call
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing stale rows.
     */
    val datas = ArrayList<CouponCheckRecord>()
    val adapter: CouponCheckRecordAdapter by lazy {
        CouponCheckRecordAdapter(datas)
    }

    /**
     * 1-based page number: refresh resets it to 1, load-more increments it before the request, and
     * onError steps it back.
     */
    var page = 1

    override fun initClick() {
        //nothing to do
    }

    override fun initView() {
        setTitle("核销历史")
        lvRecord.layoutManager = LinearLayoutManager(this)
        lvRecord.adapter = adapter
        lvRecord.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }

        })
        // The spinner is set by hand because this first load comes from initView rather than from
        // a swipe gesture.
        lvRecord.isRefreshing = true
        getData()
    }

    override fun setContentView(): Int = R.layout.base_recyclerview_layout

    private fun getData() {
        HttpManager.getWriteOffHistory(activityId, id, page)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ArrayList<CouponCheckRecord>>(this) {
                override fun isShowToast(): Boolean = true

                override fun onSuccess(msg: String?, data: ArrayList<CouponCheckRecord>?) {
                    val list = data
                    lvRecord.isRefreshing = false
                    // Only page 1 clears the list, so a refresh replaces the rows while later
                    // pages append to them.
                    if (page == 1) {
                        datas.clear()
                    }
                    datas.addAll(list ?: emptyList())
                    // The empty-state text wins when nothing at all is loaded; otherwise an empty
                    // later page means the end. For example, page 3 returns nothing with 20 rows
                    // held, so the text becomes "没有更多".
                    if (datas.isEmpty()) {
                        lvRecord.setLoadMoreText("暂无记录")
                    } else if (list.isNullOrEmpty()) {
                        lvRecord.setLoadMoreText("没有更多")
                    }
                    adapter.notifyDataSetChanged()
                    this@CouponCheckListActivity.dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    // Undoing the increment makes the next load-more ask for the same page again;
                    // for example, a failed page 2 goes back to 1, and the retry requests 2.
                    if (page > 1) page--
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        // The token, userId and noPhone preferences are removed before going to
                        // login.
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        this@CouponCheckListActivity.gotoLogin()
                    } else {
                        super.onError(code, msg)
                        lvRecord.isRefreshing = false
                    }
                    this@CouponCheckListActivity.dismissDialog()

                }
            })
    }
}
