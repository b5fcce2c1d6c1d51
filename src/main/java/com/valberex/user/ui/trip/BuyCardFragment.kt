/*
 * Shows a pull-to-refresh list of cards for one type, loaded by HttpManager.getTaxiCardList with
 * the app's stored coordinates. The list, its listener and the first load are set up only when the
 * fragment first becomes visible. Tapping a row opens CardDetailDialog, and the dialog's onOk
 * reloads page 1. The page field is shared by the refresh listener, the dialog callback and
 * getData. On page 1 the loaded cards replace datas; on other pages they are appended. Error code
 * 600 clears stored login keys and sends the user to login.
 */
package com.valberex.user.ui.trip

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.dialog.CardDetailDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Card
import com.valberex.user.ui.trip.adapter.BuyCardAdapter
import org.jetbrains.anko.support.v4.find

class BuyCardFragment : BaseFragment() {

    override fun contentViewId(): Int {
        return R.layout.base_recyclerview_layout
    }

    /**
     * Read from the arguments set in newInstance. Falls back to 2 if the arguments or key are
     * missing.
     */
    private val type: Int by lazy {
        arguments?.getInt("type", 2) ?: 2
    }

    private val lvList by lazy {
        find<SwipeRefreshRecyclerLayout>(R.id.swipeRefreshLayout)
    }

    /**
     * This is the adapter's backing list, changed in place and then redrawn with
     * notifyDataSetChanged.
     */
    val datas = ArrayList<Card>()
    private val adapter by lazy {
        BuyCardAdapter(datas,type)
    }

    override fun onFirstVisibleToUser() {
        lvList.layoutManager = LinearLayoutManager(activity)
        lvList.adapter = adapter
        lvList.onRefreshListener = object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onLoadMore() {
                page++
                getData()
            }

            override fun onRefresh() {
                page = 1
                getData()
            }
        }
        lvList.setMode(SwipeRefreshRecyclerLayout.Mode.Top)
        // Shows the spinner before the first request. onSuccess and the non-600 error path turn it
        // off.
        lvList.refreshing = true
        getData()
        adapter.setOnItemClickListener { _, pos ->
            val dialog = CardDetailDialog()
            // The dialog receives the tapped card and this fragment's type.
            dialog.arguments = bundleOf("data" to datas[pos],"type" to type)
            dialog.setCallback(object :CardDetailDialog.Callback{
                override fun onOk(way: Int, couponId: Int) {
                    page=1
                    getData()
                }
            })
            dialog.show(childFragmentManager,"card")
        }
    }

    private var page = 1

    internal fun getData() {
        HttpManager.getTaxiCardList(OkApplication.lat, OkApplication.lon, type).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this) {
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(msg: String?, data: Any?) {
                        dismissDialog()
                        // When data is null on page 1, the list is cleared and no message text is
                        // set.
                        val tmp = data as ArrayList<Card>?
                        lvList.refreshing = false
                        if (page == 1) {
                            datas.clear()
                        }
                        tmp?.let {
                            datas.addAll(it)
                            // If the list is empty after adding, the empty message is shown. If
                            // older rows exist but this batch was empty, the no-more text is shown
                            // instead. For example, 10 cards followed by a page with 0 cards gives
                            // no-more.
                            if(datas.isEmpty()){
                                lvList.setLoadMoreText("暂无数据")
                            }else if(it.isEmpty()){
                                lvList.setLoadMoreText("没有更多")
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(code: Int, msg: String) {
                        dismissDialog()
                        // Code 600 removes token, userId and noPhone, then goes to login without
                        // resetting the spinner.
                        if (code == 600) {
                            SPUtils.instance().remove("token")
                                    .remove("userId")
                                    .remove("noPhone")
                                    .apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            lvList.refreshing = false
                        }
                    }
                })
    }

	companion object {
        /**
         * Stores the 1-based type under "type", which the lazy type property reads.
         */
        fun newInstance(i:Int):BuyCardFragment{
            val f=BuyCardFragment()
            f.arguments= bundleOf("type" to i)
            return f
        }
    }
}
