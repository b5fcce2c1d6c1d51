/*
 * Holds one coupon write-off record: id, name, phone and write-off time, each defaulting to zero
 * or empty.
 */
package com.valberex.user.network.entity

data class CouponCheckRecord(
    val id: Int = 0,
    val name: String = "",
    val phone: String = "",
    val writeOffTime: String = ""
)
