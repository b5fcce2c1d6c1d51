/*
 * Holds one order's values as a plain data class; every field has a zero, empty-string or false
 * default, so an instance can be built with any subset of arguments.
 */
package com.valberex.user.network.entity

/**
 * Only checked is declared var, so it can be toggled after construction while every other field
 * stays read-only.
 */
data class TicketOrder(
    val carTime: Int = 0,
    val cargoType: String = "",
    val differenceMoney: Int = 0,
    val endAddress: String = "",
    val endServiceTime: String = "",
    val insertTime: String = "",
    val invoice: Int = 0,
    val num: Int = 0,
    val orderId: Long = 0L,
    val orderMoney: Int = 0,
    val orderName: String = "",
    val orderTime: String = "",
    val orderType: Int = 0,
    val payMoney: Double = 0.0,
    val rideType: Int = 0,
    val serverCarModel: String = "",
    val startAddress: String = "",
    val state: Int = 0,
    val thankYouFee: Int = 0,
    val time: String = "",
    var checked: Boolean = false
)
