/*
 * Lists comments with collapsible long text and a nested reply list. The full content is measured
 * after layout to decide between the full text and a truncated view with an expand control, and
 * the expanded state is stored on the bean. Replies are shown in full when there are fewer than
 * four or when the comment's id is in showReplyList; otherwise only the first three appear with an
 * expand row. Expanding either part mutates state and calls notifyItemChanged, so onBind runs
 * again and picks the new branch. Comment and reply taps are passed to callback.
 */
package com.valberex.user.ui.menu.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import cn.sinata.xldutils.utils.SpanBuilder
import cn.sinata.xldutils.utils.interval
import cn.sinata.xldutils.utils.parserTime
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.CommentBean

class CommentAdapter(list: ArrayList<CommentBean>) : HFRecyclerAdapter<CommentBean>(list, R.layout.item_comment) {

    /**
     * Optional; when it is null, taps on comment and reply buttons do nothing.
     */
    var callback: ReplyCallback? = null

    /**
     * @param position comment
     * @param subPosition reply
     */
    interface ReplyCallback {
        fun onComment(position: Int)
        fun onReply(position: Int, subPosition: Int)
    }

    /**
     * Ids of comments whose reply lists were expanded; entries are only added, so the expansion
     * persists across rebinds.
     */
    val showReplyList = ArrayList<Long>()

    override fun onBind(holder: ViewHolder, position: Int, data: CommentBean) {
        holder.bind<SimpleDraweeView>(R.id.sd_head).setImageURI(data.userAvatar)
        holder.setText(R.id.tv_name, data.userName)
        holder.setText(R.id.tv_time, data.createTime.parserTime().interval())
        val tvComment = holder.bind<TextView>(R.id.tv_comment)
        val tvReplyCount = holder.bind<TextView>(R.id.tv_reply_count)
        // The count excludes the three replies already shown, so a comment with 5 replies reads
        // 展开2条回复.
        tvReplyCount.text = "展开${data.replyCommentList.size - 3}条回复"
        val tvFull = holder.bind<TextView>(R.id.tv_full)
        val tvContentFull = holder.bind<TextView>(R.id.tv_content_full)
        val tvContent = holder.bind<TextView>(R.id.tv_content)
        tvContent.text = data.content
        tvContentFull.text = data.content
        // Posting defers the check until the text has been laid out, so lineCount is real; a
        // 5-line comment with isFull false shows the truncated view and the expand control.
        tvContentFull.post {
            if (tvContentFull.lineCount > 3 && !data.isFull) {
                tvContent.visible()
                tvFull.visible()
                tvContentFull.gone()
            } else {
                tvContentFull.visible()
                tvContent.gone()
                tvFull.gone()
            }
        }
        // The flag lives on the bean, so the rebind triggered here takes the else branch and the
        // text stays expanded after recycling.
        tvFull.setOnClickListener {
            data.isFull = true
            notifyItemChanged(position)
        }
        // After the id is added, the rebind matches the second case below and renders every reply.
        tvReplyCount.setOnClickListener {
            showReplyList.add(data.id)
            notifyItemChanged(position)
        }
        val llOpenReply = holder.bind<LinearLayout>(R.id.ll_open_reply)
        val llContainer = holder.bind<LinearLayout>(R.id.ll_reply)
        // With 0 replies, both containers are hidden; with 2 replies, all are shown; with 6
        // unexpanded replies, the first 3 are shown plus the open row.
        when {
            data.replyCommentList.isEmpty() -> {
                llOpenReply.gone()
                llContainer.gone()
            }
            showReplyList.contains(data.id) || data.replyCommentList.size < 4 -> {
                llOpenReply.gone()
                llContainer.visible()
                // Recycled holders still contain the reply views from an earlier bind, so they are
                // removed before new ones are added.
                llContainer.removeAllViews()
                // Replies are inflated with no parent, so the layout params on the root of
                // item_reply are not applied; addView then gives them default params.
                data.replyCommentList.forEachIndexed { i, reply ->
                    with(LayoutInflater.from(context).inflate(R.layout.item_reply, null)) {
                        findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(reply.userAvatar)
                        findViewById<TextView>(R.id.tv_name).text = reply.userName
                        findViewById<TextView>(R.id.tv_time).text = reply.createTime.parserTime().interval()
                        // When a target user exists, the text gets the prefix 回复name:, and bold(0,
                        // 2) emboldens only its first two characters.
                        findViewById<TextView>(R.id.tv_content_full).text = if (reply.replyUserId.isNotEmpty()) SpanBuilder("回复${reply.replyUserName}:${reply.content}").bold(0, 2).build() else reply.content
                        findViewById<TextView>(R.id.tv_reply).clickDelay {
                            callback?.onReply(position, i)
                        }
                        llContainer.addView(this)
                    }
                }
            }
            else -> {
                llOpenReply.visible()
                llContainer.visible()
                llContainer.removeAllViews()
                // take(3) keeps the original order, so index i here equals the reply's index in
                // replyCommentList.
                data.replyCommentList.take(3).forEachIndexed { i, reply ->
                    with(LayoutInflater.from(context).inflate(R.layout.item_reply, null)) {
                        findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(reply.userAvatar)
                        findViewById<TextView>(R.id.tv_name).text = reply.userName
                        findViewById<TextView>(R.id.tv_time).text = reply.createTime.parserTime().interval()
                        findViewById<TextView>(R.id.tv_content_full).text = if (reply.replyUserId.isNotEmpty()) SpanBuilder("回复${reply.replyUserName}:${reply.content}").bold(0, 2).build() else reply.content
                        findViewById<TextView>(R.id.tv_reply).clickDelay {
                            callback?.onReply(position, i)
                        }
                        llContainer.addView(this)
                    }
                }
            }
        }
        // The position given to callbacks is the one captured at this bind.
        tvComment.setOnClickListener {
            callback?.onComment(position)
        }
    }
}
