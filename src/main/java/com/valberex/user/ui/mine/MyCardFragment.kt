/*
 * Shows the user's cards of one type in a pull-to-refresh list, loads them the first time the
 * fragment becomes visible, and opens a detail screen when a card is tapped. The type comes from
 * the fragment arguments and goes to the network request, the adapter and the detail screen. Each
 * response fills the shared datas list that the adapter reads, then the adapter is redrawn. Error
 * code 600 wipes the stored login keys instead of showing the error.
 */
package com.valberex.user.ui.mine

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Card
import com.valberex.user.ui.mine.adapter.MyCardAdapter
import org.jetbrains.anko.startActivity

/**
 * 我的卡列表
 */
class MyCardFragment : BaseFragment() {
    companion object {
        /**
         * Stores the type in the arguments bundle, so the type is kept if the system recreates the
         * fragment.
         */
        fun newInstance(type: Int): MyCardFragment {
            return MyCardFragment().apply {
                arguments = bundleOf("type" to type)
            }
        }
    }

    private val type by lazy {
        // Falls back to 2 when the arguments are missing or have no "type" key.
        arguments?.getInt("type", 2) ?: 2
    }

    private val lvList by lazy {
        // This is lazy because it needs the inflated view, so it is first read in
        // onFirstVisibleToUser and never earlier.
        view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshRecyclerLayout
    }

    /**
     * The adapter and the click handler both use this one list, and it is changed in place so the
     * adapter sees each update.
     */
    private val datas = arrayListOf<Card>()

    private val adapter: MyCardAdapter by lazy { MyCardAdapter(datas, type) }

    /**
     * While this is 1, the next response replaces the list instead of adding to it.
     */
    private var page = 1

    override fun contentViewId() = R.layout.base_recyclerview_layout

    override fun onFirstVisibleToUser() {
        lvList.setLayoutManager(LinearLayoutManager(activity))
        lvList.setAdapter(adapter)
        lvList.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onLoadMore() {
                page++
                getData()
            }

            override fun onRefresh() {
                page = 1
                getData()
            }
        })
        lvList.setMode(SwipeRefreshRecyclerLayout.Mode.Top)
        // Shows the spinner before the first request, and each response turns it off again.
        lvList.setRefreshing(true)
        getData()

        // The position is used as an index into datas, so datas must match what the adapter is
        // showing.
        adapter.setOnItemClickListener { _, i ->
            requireActivity().startActivity<MyCardDetailActivity>(
                    "card" to datas[i],
                    "type" to type
            )
        }

    }

    private fun getData() {
        HttpManager.getMyTaxiCardList(type)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any?>(this) {
                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    // 600: 登录失效，清除登录信息并跳转登录
                    if (600 == code) {
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                        lvList.setRefreshing(false)
                    }
                }

                override fun onSuccess(msg: String?, data: Any?) {
                    dismissDialog()
                    val t = data as ArrayList<Card>?
                    lvList.setRefreshing(false)
                    // Pull to refresh sets page to 1, so the old cards are cleared before the new
                    // ones are added, while page 2 adds to the end.
                    if (page == 1) {
                        datas.clear()
                    }
                    if (t != null) {
                        datas.addAll(t)
                        // An empty list after adding means there are no cards at all, and an empty
                        // response on a list that already has cards means there are no more to
                        // load.
                        if (datas.isEmpty()) {
                            lvList.setLoadMoreText("暂无数据")
                        } else if (t.isEmpty()) {
                            lvList.setLoadMoreText("没有更多")
                        }
                    }
                    // The adapter is notified even when data is null, so a list cleared on page 1
                    // still shows as empty.
                    adapter.notifyDataSetChanged()

                }
            })
    }

}
