/*
 * Shows the user's taxi red packets as a paged list with pull-to-refresh and load-more, fetched
 * through HttpManager.queryMyRedEnvelope. The refresh listener and the first load in initView set
 * the page field and call getData. Its subscriber either replaces or appends to the list that
 * RedPackageAdapter shares, then sets the footer text. A failed request steps the page back, and
 * error code 600 clears the stored login values and calls gotoLogin.
 */
package com.valberex.user.ui.mine

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.WalletRecord
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.RedPackageAdapter
import org.jetbrains.anko.startActivity

/**
 * 我的红包
 */
class RedPackageActivity : TransparentStatusBarActivity() {

    private val lvRecord by lazy { findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout) }
    private val datas = ArrayList<WalletRecord>()
    private val adapter by lazy { RedPackageAdapter(datas) }
    /**
     * Page number sent with each request, starting at 1. onLoadMore raises it before the call and
     * onError lowers it again, so a failed load-more from page 2 to 3 leaves it at 2 for the next
     * attempt.
     */
    private var page = 1

    override fun setContentView(): Int = R.layout.base_recyclerview_layout

    override fun initClick() {
    }

    override fun initView() {
        setTitle("打车红包")
        titleBar.addRightButton("使用记录", listener = object :View.OnClickListener{
            override fun onClick(view: View) {
                startActivity<RecordActivity>("type" to 2)
            }
        })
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
        lvRecord.layoutManager = LinearLayoutManager(this)
        lvRecord.adapter = adapter
        getData()
    }

    private fun getData() {
        HttpManager.queryMyRedEnvelope(page)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<WalletRecord>>(this) {
                    override fun isShowToast(): Boolean = true

                    override fun onSuccess(msg: String?, data: ArrayList<WalletRecord>?) {
                        lvRecord.isRefreshing = false
                        data?.let {
                            // Page 1 replaces the list and later pages append to it. A null data
                            // body leaves the list and footer unchanged and only dismisses the
                            // dialog.
                            if (page == 1) {
                                datas.clear()
                            }
                            datas.addAll(it)
                            adapter.notifyDataSetChanged()
                            // The footer shows the no-data text when the whole list is empty, and
                            // the no-more text when the list has items but this page returned
                            // none.
                            if (datas.isEmpty()) {
                                lvRecord.setLoadMoreText("暂无数据")
                            } else if (data.isEmpty()) {
                                lvRecord.setLoadMoreText("没有更多了")
                            }
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        if (page > 1) page--
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token")
                                    .remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            // The refresh indicator is stopped only in this branch; on the 600
                            // branch it is left as it is.
                            lvRecord.isRefreshing = false
                        }
                        dismissDialog()
                    }

                })
    }
}
