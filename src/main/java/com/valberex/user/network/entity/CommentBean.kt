/*
 * Holds one comment record: its author, reply target, linked order and nested replies, with every
 * field defaulted so it can be built without arguments.
 */
package com.valberex.user.network.entity

/**
 * Only isFull is var and can change after construction.
 */
data class CommentBean(
    val commentId: String = "",
    val content: String = "",
    val createTime: String = "",
    val id: Long = 0,
    val orderId: Long = 0,
    val orderInfo: String = "",
    val pid: String = "",
    val replyCommentList: List<ReplyComment> = listOf(),
    val replyUserAvatar: String = "",
    val replyUserContent: String = "",
    val replyUserId: String = "",
    val replyUserName: String = "",
    val replyUserType: String = "",
    val type: Int = 0,
    val userAvatar: String = "",
    val userId: Int = 0,
    val userName: String = "",
    val userType: Int = 0,
    var isFull: Boolean = false,
)
