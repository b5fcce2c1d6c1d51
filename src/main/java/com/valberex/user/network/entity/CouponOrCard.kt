/*
 * Holds one list entry that may be either a coupon or a discount card, so city and company each
 * apply to only one kind. Nothing here interprets dataType. Unlike Coupon this is not Parcelable,
 * and check is its only mutable field, so a list can toggle the selection in place. The getters
 * map userType the same way Coupon does and shorten company for display.
 */
package com.valberex.user.network.entity

import com.valberex.user.R

data class CouponOrCard(
        val city: String = "",      //城市--优惠券
        val company: String = "",      //公司--优惠卡
        val dataType: Int = 0,
        val fullMoney: String = "",
        val id: Int = 0,
        val money: Double = 0.0,
        val name: String = "",      //优惠券名称 or  优惠卡卡名
        val state: Int = 0,
        val time: String = "",      //优惠券到期时间 or  优惠卡购买时间
        val type: Int = 0,
        val userType: Int = 0,      //0：全部 1：仅快车 2：仅出租车 3：仅跨城出行 4：小件物流
        var check: Boolean = false
) {
    /**
     * 类型 0：全部 1：仅快车 2：仅出租车 3：仅跨城出行 4：小件物流
     */
    val rangeStr: String get() {
        // Unlike Coupon.rangeStr, the code 0 text here names all four services.
        return when (userType) {
            0 -> "快车、出租车、跨城出行、小件物流都可使用"
            1 -> "仅限快车使用"
            2 -> "仅限出租车使用"
            3 -> "仅限跨城出行使用"
            4 -> "仅限小件物流使用"
            else -> ""
        }
    }


    /**
     * 类型 0：全部 1：仅快车 2：仅出租车 3：仅跨城出行  4 小件物流
     */
    val typeStr: String get() {
        return when (userType) {
            0 -> "通用优惠券"
            1 -> "快车优惠券"
            2 -> "出租车优惠券"
            3 -> "跨城出行优惠券"
            4 -> "小件物流"
            else -> ""
        }
    }

    /**
     * As in Coupon, code 4 has no colour of its own and shares grey with unknown codes.
     */
    val typeBg: Int get() {
        return when (userType) {
            0 -> R.mipmap.bg_coupon_orange
            1 -> R.mipmap.bg_coupon_green
            2 -> R.mipmap.bg_coupon_blue
            3 -> R.mipmap.bg_coupon_red
            else -> R.mipmap.bg_coupon_grey
        }
    }


    /**
     * Shortens the same way as Coupon.nameStr: more than six characters becomes the first six plus
     * "...".
     */
    val companyStr: String get() {
        if (company.length <= 6) return company
        return "${company.substring(0, 6)}..."
    }
}
