/*
 * Immutable record holding one comment's content, its author's fields, a parallel set of replyUser
 * fields and order references; every property defaults to zero or empty, so it can be built with
 * no arguments.
 */
package com.valberex.user.network.entity

data class ReplyComment(
    val commentId: Int = 0,
    val content: String = "",
    val createTime: String = "",
    val id: Long = 0,
    val orderId: Int = 0,
    val orderInfo: String = "",
    val pid: Int = 0,
    val replyUserAvatar: String = "",
    val replyUserContent: String = "",
    val replyUserId: String = "",
    val replyUserName: String = "",
    val replyUserType: Int = 0,
    val type: Int = 0,
    val userAvatar: String = "",
    val userId: Long = 0,
    val userName: String = "",
    val userType: Int = 0
)
