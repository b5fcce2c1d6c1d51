/*
 * Shows a paged, pull-to-refresh list of comments for one item chosen by the orderId and type
 * arguments, and lets the user post a comment or reply through CommentDialog. Every dialog
 * callback resets to page 1 and calls getData, the single loader. In getData, page 1 replaces the
 * shared list, later pages append, and a failed load-more steps the page counter back. The first
 * successful load can scroll to a commentId given in the arguments and then clears it, so later
 * loads keep their position.
 */
package com.valberex.user.ui.menu

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.dialog.CommentDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CommentBean
import com.valberex.user.ui.menu.adapter.CommentAdapter
import kotlinx.android.synthetic.main.fragment_comment.*

class CommentFragment : BaseFragment() {

    // Falls back to 0 when the fragment has no arguments; the same value goes to getCommentList
    // and to every dialog as "id".
    private val id by lazy { arguments?.getLong("orderId") ?: 0 }

    private val type by lazy { arguments?.getInt("type") ?: 0 }

    private val isReply by lazy { arguments?.getBoolean("isReply") ?: false }

    // Read in onFirstVisibleToUser instead of lazily because getData sets it back to 0; a non-zero
    // value means a jump is still pending.
    private var commentId = 0L

    override fun contentViewId(): Int {
        return R.layout.fragment_comment
    }

    override fun onFirstVisibleToUser() {
        commentId = arguments?.getLong("commentId") ?: 0
        lv_comment.layoutManager = LinearLayoutManager(requireContext())
        lv_comment.adapter = adapter
        lv_comment.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                // Restarting at page 1 makes onSuccess clear the list instead of appending to it.
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The page is raised before the request, and onError lowers it again so the next
                // load-more retries the same page.
                page++
                getData()
            }

        })
        iv_avatar.setImageURI(OkApplication.avatar)
        tv_comment.clickDelay {
            val dialog = CommentDialog().apply {
                // Without a commentId, the dialog posts a top-level comment on the item.
                arguments = bundleOf("id" to this@CommentFragment.id, "type" to type)
                setCallback(object : StringCallback {
                    override fun onRlt(rlt: String) {
                        page = 1
                        getData()
                    }

                })
            }
            dialog.show(childFragmentManager, "comment")
        }
        adapter.callback = object : CommentAdapter.ReplyCallback {
            override fun onComment(position: Int) {
                // Targets a top-level comment by passing its id, author name and user id.
                val dialog = CommentDialog().apply {
                    arguments =
                        bundleOf(
                            "id" to this@CommentFragment.id,
                            "type" to type,
                            "commentId" to list[position].id,
                            "name" to list[position].userName,
                            "replyUserId" to list[position].userId.toLong()
                        )
                    setCallback(object : StringCallback {
                        override fun onRlt(rlt: String) {
                            page = 1
                            getData()
                        }

                    })
                }
                dialog.show(childFragmentManager, "comment")
            }

            override fun onReply(position: Int, subPosition: Int) {
                // For a nested reply, the target is read from the parent's replyCommentList at
                // subPosition.
                val dialog = CommentDialog().apply {
                    arguments =
                        bundleOf(
                            "id" to this@CommentFragment.id,
                            "type" to type,
                            "commentId" to list[position].replyCommentList[subPosition].id,
                            "name" to list[position].replyCommentList[subPosition].userName,
                            "replyUserId" to list[position].replyCommentList[subPosition].userId
                        )
                    setCallback(object : StringCallback {
                        override fun onRlt(rlt: String) {
                            page = 1
                            getData()
                        }

                    })
                }
                dialog.show(childFragmentManager, "comment")
            }
        }
        getData()
    }

    private var page = 1
    private val list = arrayListOf<CommentBean>()
    // The adapter holds this same list instance, so changing list and then calling
    // notifyDataSetChanged updates the view.
    private val adapter = CommentAdapter(list)

    internal fun getData() {
        HttpManager.getCommentList(id, type, page)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<List<CommentBean>>(this) {
                override fun onSuccess(msg: String?, data: List<CommentBean>?) {
                    dismissDialog()
                    lv_comment.isRefreshing = false
                    // Only a first-page load drops old rows; later pages extend them.
                    if (page == 1) list.clear()
                    list.addAll(data ?: listOf())
                    adapter.notifyDataSetChanged()
                    // Jump to the comment passed in the arguments once, expanding its replies if requested
                    if (commentId != 0L) {
                        // The index is looked up in this response only. For example, ids [5, 9,
                        // 12] with commentId 9 give 1. A missing id gives -1, and null data gives
                        // 0.
                        val ix = data?.map { it.id }?.indexOf(commentId) ?: 0
                        lv_comment.mRecyclerView.scrollToPosition(ix)
                        (lv_comment.mRecyclerView.layoutManager as LinearLayoutManager).apply {
                            // An offset of 0 puts the item at the top of the viewport rather than
                            // just making it visible.
                            scrollToPositionWithOffset(ix, 0)
                        }
                        if (isReply) adapter.showReplyList.add(commentId)
                        // Clearing the id makes the jump happen only once, so later refreshes and
                        // pages keep their scroll position.
                        commentId = 0
                    }
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    // Undoes the increment from onLoadMore; page 1 is never lowered.
                    if (page > 1) page--
                    dismissDialog()
                    // Code 600 removes the stored token, userId and noPhone and opens login; this
                    // path leaves the refresh indicator unchanged.
                    if (code == 600) {
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                        lv_comment.isRefreshing = false
                    }
                }
            })
    }
}
