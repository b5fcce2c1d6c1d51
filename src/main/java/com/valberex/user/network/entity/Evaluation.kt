package com.valberex.user.network.entity

/**
 * 司机的评价
 */
data class Evaluation(
    val content: String = "",
    val fraction: Double = 0.0,
    val time: String = ""
)
