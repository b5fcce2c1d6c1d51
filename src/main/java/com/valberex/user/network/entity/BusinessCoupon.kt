/*
 * Parcelable merchant coupon, so it can travel in a Bundle. Every field has a default, so an
 * instance builds even when values are missing.
 */
package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 商家优惠券。type: 1 满减券 2 商品券; status: 1 未使用 2 已使用 3 已过期
 */
@Parcelize
data class BusinessCoupon(
    val id: Int = 0,
    val activityId: String = "",
    val merchantId: Int = 0,
    val merchantName: String = "",
    val headImg: String = "",
    val address: String = "",
    val contactName: String = "",
    val contactPhone: String = "",
    val name: String = "",
    val content: String = "",
    val type: Int = 0,
    val discount: Double = 0.0,
    val fullAmount: Double = 0.0,
    val endTime: String = "",
    val code: String = "",
    val status: Int = 0,
    val userName: String = "",
    val phone: String = "",
    val totalNum: Int = 0,
    val receive: Int = 0,
    val writeOff: Int = 0
) : Parcelable {
    /**
     * Computed from status on each read; 0 or any value outside 1–3 gives an empty label.
     */
    val statusStr: String
        get() = when (status) {
            1 -> "未使用"
            2 -> "已使用"
            3 -> "已过期"
            else -> ""
        }
}
