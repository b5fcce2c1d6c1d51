package com.valberex.user.network.entity

/**
 * 汽车品牌
 */
data class Brand(
    val id: Int = 0,
    val name: String = ""
)
