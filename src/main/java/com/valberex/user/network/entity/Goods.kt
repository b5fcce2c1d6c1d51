package com.valberex.user.network.entity

/**
 * 积分商品
 */
data class Goods(
    val id: Int = 0,
    val name: String = "",
    val url: String = "",
    val integral: Int = 0,
    val instructions: String = ""//兑换说明(html)
)
