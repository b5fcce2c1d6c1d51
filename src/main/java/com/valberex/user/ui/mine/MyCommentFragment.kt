/*
 * Shows a paged, pull-to-refresh list of comments in one of two modes chosen by the isReply
 * argument, and lets the user open or delete an entry. onFirstVisibleToUser wires the list view,
 * its refresh and load-more listeners and item clicks, then makes the first getData call. getData
 * fetches the current page and either replaces or appends to the list that the adapter renders.
 * The adapter reports a delete request through onRlt with the row index as a string, and onRlt
 * confirms with a TipDialog before calling the delete endpoint and removing that row.
 */
package com.valberex.user.ui.mine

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
import com.valberex.user.network.entity.CommentBean
import com.valberex.user.ui.menu.CarDetailActivity
import com.valberex.user.ui.menu.JobDetailActivity
import com.valberex.user.ui.menu.RentCarDetailActivity
import com.valberex.user.ui.mine.adapter.MyCommentAdapter
import org.jetbrains.anko.support.v4.startActivity

/**
 * Acts as the StringCallback passed to MyCommentAdapter, which is how onRlt receives delete
 * requests.
 */
class MyCommentFragment : BaseFragment(), StringCallback {
    companion object {
        fun newInstance(isReply: Boolean): MyCommentFragment {
            val fragment = MyCommentFragment()
            fragment.arguments = bundleOf("isReply" to isReply)
            return fragment
        }
    }

    /**
     * If the fragment has no arguments bundle this defaults to true, while a bundle lacking the
     * key gives false from getBoolean.
     */
    private val isReply by lazy {
        arguments?.getBoolean("isReply") ?: true
    }

    override fun contentViewId(): Int {
        return R.layout.base_recyclerview_layout
    }

    private val swipeRefreshLayout by lazy {
        view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshRecyclerLayout
    }
    /**
     * Page number sent to getMyCommentList: refresh resets it to 1 and load more increments it, so
     * it always names the page of the pending request.
     */
    var page = 1
    /**
     * The adapter holds this same instance, so each change is made in place and followed by
     * notifyDataSetChanged.
     */
    val list = arrayListOf<CommentBean>()
    private val adapter by lazy {
        MyCommentAdapter(list,isReply,this)
    }

    override fun onFirstVisibleToUser() {
        swipeRefreshLayout.layoutManager = LinearLayoutManager(requireContext())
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
        adapter.setOnItemClickListener { view, i ->
            val bean = list[i]
            // In reply mode commentId is bean.commentId converted with toLong, otherwise bean.id
            // is passed.
            val id = if (isReply) bean.commentId.toLong() else bean.id
            // Only types 1, 2 and 3 open a screen; any other type makes the click do nothing.
            when (bean.type) {
                1 -> {
                    startActivity<RentCarDetailActivity>("id" to bean.orderId,"commentId" to id,"isReply" to isReply)
                }
                2 -> {
                    startActivity<CarDetailActivity>("id" to bean.orderId,"commentId" to id,"isReply" to isReply)
                }
                3 -> {
                    startActivity<JobDetailActivity>("id" to bean.orderId,"commentId" to id,"isReply" to isReply)
                }
            }
        }
        getData()
    }

    private fun getData() {

        HttpManager.getMyCommentList(page, isReply)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<CommentBean>>(this) {
                override fun onSuccess(msg: String?, data: List<CommentBean>?) {
                    dismissDialog()
                    swipeRefreshLayout.isRefreshing = false
                    // Page 1 replaces the list; later pages append, e.g. a page-2 result is added
                    // after the page-1 items.
                    if (page == 1) {
                        list.clear()
                    }
                    // A null payload counts as an empty page, so only the page-1 clear changes the
                    // list.
                    list.addAll(data ?: emptyList())
                    adapter.notifyDataSetChanged()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    dismissDialog()
                    // Undoes the onLoadMore increment so the next load more asks for the same page
                    // again; page 1 is never lowered.
                    if (page > 1) {
                        page--
                    }
                    // For code 600 the stored token, userId and noPhone are removed before
                    // gotoLogin, and the refresh indicator is not reset.
                    if (code == 600) {
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
            })
    }

    /**
     * rlt is parsed with toInt twice: once to pick the comment id to delete, and again after
     * success to remove that row.
     */
    override fun onRlt(rlt: String) {
        TipDialog().apply {
            arguments = bundleOf("msg" to "删除后数据将不会恢复，确认删除？", "ok" to "确认", "cancel" to "取消")
            callback = object : TipDialog.OnClickCallback {
                override fun onOk() {
                    HttpManager.deleteComment(list[rlt.toInt()].id)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<Any>(this@MyCommentFragment) {
                            override fun onSuccess(msg: String?, data: Any?) {
                                this@MyCommentFragment.dismissDialog()
                                this@MyCommentFragment.myToast("删除成功")
                                // Removal waits for the server's success, so a failed delete
                                // leaves the list as it was.
                                list.removeAt(rlt.toInt())
                                adapter.notifyDataSetChanged()
                            }

                            override fun isShowToast(): Boolean {
                                return true
                            }

                            override fun onError(code: Int, msg: String) {
                                this@MyCommentFragment.dismissDialog()
                                if (code == 600) {
                                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                    this@MyCommentFragment.gotoLogin()
                                } else {
                                    super.onError(code, msg)
                                }
                            }
                        })
                }

                override fun onCancel() {
                }
            }
            show(this@MyCommentFragment.childFragmentManager, "del")
        }

    }
}
