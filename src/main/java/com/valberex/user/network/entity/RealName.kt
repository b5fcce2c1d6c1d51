/*
 * Real-name record with id code, two img strings and a state, each defaulting to empty or zero.
 */
package com.valberex.user.network.entity

data class RealName(
    val id: Int = 0,
    val idcode: String = "",
    val img1: String = "",
    val img2: String = "",
    val name: String = "",
    val state: Int = 0,
    val userId: Int = 0
)
