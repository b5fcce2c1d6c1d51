/*
 * Holds one purchasable ride card with its coupons and time slots, passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the fifteen
 * fields in the same order and with the same types, because a Parcel stores values without field
 * names. getCardInfo turns the type code plus time, discounts or couponNum into one Chinese
 * summary line.
 */
package com.valberex.user.network.entity

import android.os.Parcel
import android.os.Parcelable

data class Card(
    val cityName: String = "",
    val couponList: List<Coupon> = ArrayList(),
    val timeQuantum: List<String> = ArrayList(),
    val couponNum: String = "",
    val discounts: String = "",
    val endTime: String = "",
    val id: Int = 0,
    val name: String = "",
    val note: String = "",
    val originalPrice: String = "",
    val sellingPrice: String = "",
    val time: String = "",
    val lastTime: String = "",
    val type: Int = 0,
    val validDate: String = ""
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Null strings or lists are
     * replaced with empty defaults, so a rebuilt Card never holds nulls.
     */
    constructor(parcel: Parcel) : this(
        cityName = parcel.readString() ?: "",
        couponList = parcel.createTypedArrayList(Coupon.CREATOR) ?: ArrayList(),
        timeQuantum = parcel.createStringArrayList() ?: ArrayList(),
        couponNum = parcel.readString() ?: "",
        discounts = parcel.readString() ?: "",
        endTime = parcel.readString() ?: "",
        id = parcel.readInt(),
        name = parcel.readString() ?: "",
        note = parcel.readString() ?: "",
        originalPrice = parcel.readString() ?: "",
        sellingPrice = parcel.readString() ?: "",
        time = parcel.readString() ?: "",
        lastTime = parcel.readString() ?: "",
        type = parcel.readInt(),
        validDate = parcel.readString() ?: ""
    )

    /**
     * Picks a template by type. Types 1, 4 and 5 show a discount rate, 2 a per-ride cap, 3 a fixed
     * amount over several rides, and 6 a coupon count. Any other type gives "".
     */
    val cardInfo: String get() {
        return when (type) {
            1 -> {
                // Drops a trailing ".0" so a value of "8.0" prints as 8 and "8.5" stays 8.5.
                val discounts = if (discounts.endsWith(".0")) {
                    discounts.substring(0, discounts.length - 2)
                } else {
                    discounts
                }
                String.format("享%s次打车打%s折", time, discounts)
            }
            // The ".0" trimming is not done here, so "5.0" appears unchanged in the text.
            2 -> String.format("每次打车最高抵扣%s元", discounts)
            3 -> String.format("享%s次打车优惠%s元", time, discounts)
            4 -> {
                val discounts = if (discounts.endsWith(".0")) {
                    discounts.substring(0, discounts.length - 2)
                } else {
                    discounts
                }
                String.format("每次打车打%s折", discounts)
            }
            5 -> {
                val discounts = if (discounts.endsWith(".0")) {
                    discounts.substring(0, discounts.length - 2)
                } else {
                    discounts
                }
                String.format("每次打车打%s折", discounts)
            }
            6 -> {
                // Only this branch uses couponNum instead of discounts.
                String.format("送%s张优惠券", couponNum)
            }
            else -> ""
        }
    }

    /**
     * If a field is added or reordered here, the Parcel constructor must change the same way, or
     * every later value will be read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cityName)
        parcel.writeTypedList(couponList)
        parcel.writeStringList(timeQuantum)
        parcel.writeString(couponNum)
        parcel.writeString(discounts)
        parcel.writeString(endTime)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(note)
        parcel.writeString(originalPrice)
        parcel.writeString(sellingPrice)
        parcel.writeString(time)
        parcel.writeString(lastTime)
        parcel.writeInt(type)
        parcel.writeString(validDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild Cards, including lists of Cards written with
     * writeTypedList.
     */
    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            return Card(parcel)
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }
}
