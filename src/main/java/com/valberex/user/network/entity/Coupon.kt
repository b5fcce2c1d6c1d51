/*
 * Holds one coupon and lets Android pass it between components as a Parcelable. The Parcel
 * constructor and writeToParcel must use the same nine fields in the same order and types, and
 * CREATOR rebuilds objects through that constructor. The derived getters turn userType into a
 * label, a background image and two usage-range texts. A code they don't list gives an empty
 * string or the grey background.
 */
package com.valberex.user.network.entity

import android.os.Parcel
import android.os.Parcelable
import com.valberex.user.R

data class Coupon(
    val fullMoney: Double = 0.0,   //满减门槛
    val id: Int = 0,
    val money: Double = 0.0,  //减免金额
    val name: String = "",
    val couponName: String = "",
    val time: String = "",     //到期时间
    val type: Int = 0,
    val state: String = "",
    val userType: Int = 0      //类型 0：全部 1：仅快车 2：仅出租车 3：仅跨城出行 4：小件物流
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string read back
     * becomes "", so the non-null String properties always hold a value.
     */
    constructor(source: Parcel) : this(
        source.readDouble(),
        source.readInt(),
        source.readDouble(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.readInt()
    )


    /**
     * 类型 0：全部 1：仅快车 2：仅出租车 3：仅跨城出行 4：小件物流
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
     * Only codes 0 to 3 get their own backgrounds, so code 4 and any unknown code both get grey.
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


    val rangeStr: String get() {
        return when (userType) {
            0 -> "快车、出租车、跨城出行都可使用"
            1 -> "仅限快车使用"
            2 -> "仅限出租车使用"
            3 -> "仅限跨城出行使用"
            4 -> "仅限小件物流使用"
            else -> ""
        }
    }

    /**
     * For code 0, this text names all four services, while rangeStr's code 0 text names three.
     */
    val cardRangeStr: String get() {
        return when (userType) {
            0 -> "快车，出租车，跨城出行，小件物流"
            1 -> "快车"
            2 -> "出租车"
            3 -> "跨城出行"
            4 -> "小件物流"
            else -> ""
        }
    }

    /**
     * Names of up to six characters are shown whole. A nine-character name shows its first six
     * characters plus "...". Length counts UTF-16 units, not visible glyphs.
     */
    val nameStr: String get() {
        if (name.length <= 6) return name
        return "${name.substring(0, 6)}..."
    }


    /**
     * This order is the format the Parcel constructor reads back, so adding, removing or
     * reordering a field means changing both places together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeDouble(fullMoney)
            writeInt(id)
            writeDouble(money)
            writeString(name)
            writeString(couponName)
            writeString(time)
            writeInt(type)
            writeString(state)
            writeInt(userType)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Coupon> = object : Parcelable.Creator<Coupon> {
            override fun createFromParcel(source: Parcel): Coupon {
                return Coupon(source)
            }

            // Returns an array of nulls for the framework to fill with unparceled coupons.
            override fun newArray(size: Int): Array<Coupon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
