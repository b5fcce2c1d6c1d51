/*
 * Shows a paged list of wallet-related records whose kind comes from the type extra. The type
 * picks both the title and the API path passed to HttpManager.walletRecord. The shared datas list
 * backs WalletAdapter, which also receives the type. Pull-to-refresh resets page to 1, load-more
 * increments it, and getData then replaces or appends results.
 */
package com.valberex.user.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.WalletRecord
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.WalletAdapter

class RecordActivity : TransparentStatusBarActivity() {
    /**
     * Falls back to TYPE_CONSUME when the extra is absent.
     */
    private val type: Int by lazy {
        intent.getIntExtra("type", 1)
    }
    val lvRecord by lazy {
        findViewById<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
    }
    /**
     * The adapter holds this same list, so in-place edits followed by notifyDataSetChanged are
     * enough to refresh the view.
     */
    val datas = arrayListOf<WalletRecord>()
    val adapter by lazy { WalletAdapter(datas, type) }
    /**
     * Page number starting at 1, sent with every request.
     */
    var page = 1

    companion object {
        /**
         * Values expected in the type extra; each one selects a title and an endpoint path.
         */
        const val TYPE_CONSUME = 1
        const val TYPE_RED_USE = 2
        const val TYPE_WITHDRAW = 3
        const val TYPE_SCORE = 4
    }

    override fun initClick() {
    }

    override fun setContentView(): Int {
        return R.layout.base_recyclerview_layout
    }

    override fun initView() {
        // An unknown type leaves the title empty.
        setTitle(
            when (type) {
                TYPE_CONSUME -> "消费记录"
                TYPE_RED_USE -> "使用记录"
                TYPE_WITHDRAW -> "提现记录"
                TYPE_SCORE -> "兑换纪录"
                else -> ""
            }
        )
        lvRecord.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The page is incremented before the request is sent.
                page++
                getData()
            }

        })
        lvRecord.setLayoutManager(LinearLayoutManager(this))
        lvRecord.setAdapter(adapter)
        getData()
    }

    private fun getData() {
        // An unknown type falls back to the withdrawal path.
        HttpManager.walletRecord(
            when(type){
                TYPE_CONSUME -> {
                    "api/order/queryMyTravelRecord"
                }
                TYPE_RED_USE -> {
                    "api/redEnvelope/queryRedEnvelope"
                }
                TYPE_WITHDRAW -> {
                    "api/withdrawal/queryWithdrawal"
                }
                TYPE_SCORE->{
                    "api/integralGoods/queryConvertHistory"
                }
                else -> "api/withdrawal/queryWithdrawal"
            },page)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any?>(this) {
                override fun onSuccess(msg: String?, data: Any?) {
                    // Refreshing stops first, so the spinner ends even when data is null.
                    data as ArrayList<WalletRecord>?
                    lvRecord.setRefreshing(false)
                    if (data != null) {
                        // Page 1 replaces the list, and later pages append to it.
                        if (page == 1) {
                            datas.clear()
                        }
                        datas.addAll(data)
                        adapter.notifyDataSetChanged()
                        // An empty overall list shows the no-data footer; a non-empty list with an
                        // empty page shows the no-more footer; otherwise the footer is left
                        // unchanged.
                        if (datas.isEmpty()) {
                            lvRecord.setLoadMoreText("暂无数据")
                        } else if (data.isEmpty()) {
                            lvRecord.setLoadMoreText("没有更多")
                        }
                    }
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    // Expired-session handling matches the recharge screen, but here only the
                    // non-600 branch stops the refresh spinner.
                    if (page > 1) page--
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
                        lvRecord.setRefreshing(false)
                    }
                    dismissDialog()
                }

            })
    }
}
