/*
 * Lists the cars the user is selling, page by page, in a pull-to-refresh list, opens a detail
 * screen on tap and deletes an entry after confirmation. One ArrayList is shared by reference with
 * SaleAdapter and filled by getData's callback, which uses page to decide whether to replace or
 * append. The adapter calls back into onRlt with a row position to start a delete. Returning from
 * the detail screen with RESULT_OK resets to page 1 and fetches again.
 */
package com.valberex.user.ui.menu

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.ui.menu.adapter.SaleAdapter
import org.jetbrains.anko.internals.AnkoInternals

class MySaleFragment : BaseFragment(), StringCallback {
    override fun contentViewId(): Int {
        return R.layout.base_recyclerview_layout
    }
    /**
     * Lazy lookup, valid only once the fragment's view has been created.
     */
    private val swipeRefreshLayout: SwipeRefreshRecyclerLayout by lazy {
        view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshRecyclerLayout
    }
    /**
     * Current page; every path that calls getData sets or changes it first.
     */
    var page = 1
    val list = ArrayList<SaleBean>()
    /**
     * Passing this lets the adapter hand delete requests to onRlt.
     */
    val adapter = SaleAdapter(list, this)
    /**
     * Runs on first visibility: attaches the layout manager, adapter and refresh listener, then
     * loads page 1.
     */
    override fun onFirstVisibleToUser() {

        swipeRefreshLayout.setLayoutManager(LinearLayoutManager(requireContext()))
        swipeRefreshLayout.setAdapter(adapter)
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
        // Opens SaleDetailActivity with the row's id; request code 1 brings the outcome back to
        // onActivityResult.
        adapter.setOnItemClickListener { itemView, position ->
            startActivityForResult(AnkoInternals.createIntent(requireActivity(), SaleDetailActivity::class.java,
                    arrayOf("id" to list[position].id)), 1)
        }
    }

    private fun getData() {
        HttpManager.getMySellingCarList(page)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<List<SaleBean>>(this) {
                    override fun isShowToast() = true

                    override fun onSuccess(msg: String, data: List<SaleBean>?) {
                        dismissDialog()
                        swipeRefreshLayout.setRefreshing(false)
                        // Only a first-page response clears the list; for example, page 2 appends
                        // its rows after page 1's.
                        if (page == 1)
                            list.clear()
                        list.addAll(data ?: emptyList())
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(code: Int, msg: String) {
                        // Steps page back after a failed load-more so that retrying asks for the
                        // same page.
                        if (page > 1) page--
                        dismissDialog()
                        // For code 600 the saved token, userId and noPhone are cleared and
                        // gotoLogin runs; other codes go to the base handler and stop the refresh
                        // indicator.
                        if (code == 600) {
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            swipeRefreshLayout.setRefreshing(false)
                        }
                    }
                })
    }

    /**
     * Asks for confirmation in a TipDialog before deleting the row whose position rlt holds as a
     * string.
     */
    override fun onRlt(rlt: String) {
        val dialog = TipDialog()
        dialog.arguments = bundleOf("msg" to "删除后数据将不会恢复，确认删除？", "ok" to "确认",
                "cancel" to "取消")
        dialog.setCallback(object : TipDialog.OnClickCallback {
            override fun onOk() {
                // Passes 2 as the second argument, where MyRentFragment passes 1 for its rental
                // list.
                HttpManager.delete(list[rlt.toInt()].id, 2)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<Any>(this@MySaleFragment) {
                            override fun isShowToast() = true

                            override fun onSuccess(msg: String, data: Any?) {
                                dismissDialog()
                                myToast("删除成功")
                                // The local row is dropped only on a successful response, and the
                                // list is redrawn.
                                list.removeAt(rlt.toInt())
                                adapter.notifyDataSetChanged()
                            }

                            override fun onError(code: Int, msg: String) {
                                dismissDialog()
                                if (code == 600) {
                                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                    gotoLogin()
                                } else {
                                    super.onError(code, msg)
                                }
                            }
                        })
            }

            override fun onCancel() {

            }

        })
        dialog.show(childFragmentManager, "del")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks only resultCode, then shows the spinner and reloads the first page.
        if (resultCode == Activity.RESULT_OK) {
            swipeRefreshLayout.setRefreshing(true)
            page = 1
            getData()
        }
    }
}
