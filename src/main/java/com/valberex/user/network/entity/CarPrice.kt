/*
 * A parcelable record of one vehicle's pricing, with defaults on every field so any can be left
 * out, plus eight Rule contents and a mutable isChecked flag. Its two lookups map a tier number of
 * 1 to 3 onto either the putTogether amounts or the notAssembled amounts.
 */
package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//车辆信息
@Parcelize
data class  CarPrice(
        val amount: Double = 0.0,
        val buyNowAmount: Double = 0.0,
        val notAssembledOneAmount: Double = 0.0,
        val notAssembledTwoAmount: Double = 0.0,
        val notAssembledThreeAmount: Double = 0.0,
        val putTogetherOneAmount: Double = 0.0,
        val putTogetherTwoAmount: Double = 0.0,
        val putTogetherThreeAmount: Double = 0.0,
        val id: Int = 0,
        val isOpen: Int = 0,
        val isOpenExclusive: Int = 0,
        val isOpenPrice: Int = 0,
        val img: String = "",
        val name: String = "",
        val price: String = "",
        val fareTypeNote1: String = "",
        val fareTypeNote2: String = "",
        val fareTypeNote3: String = "",
        var contentExclusive: Rule = Rule(),
        var contentNotOne: Rule = Rule(),
        var contentNotTwo: Rule = Rule(),
        var contentNotThree: Rule = Rule(),
        var contentPrice: Rule = Rule(),
        var contentPutOne: Rule = Rule(),
        var contentPutTwo: Rule = Rule(),
        var contentPutThree: Rule = Rule(),
        var isChecked: Boolean =false
) : Parcelable {
    /**
     * Returns the putTogether amount for tier num, e.g. num 2 gives putTogetherTwoAmount; null, 0,
     * 4 or any other value falls back to tier one.
     */
    fun getPricePin(num:Int?):Double{
        return when(num){
            1->putTogetherOneAmount
            2->putTogetherTwoAmount
            3->putTogetherThreeAmount
            else->putTogetherOneAmount
        }
    }
    /**
     * Same tier lookup over the notAssembled amounts, with the same fallback to tier one for null
     * or out-of-range num.
     */
    fun getPricePinFailed(num:Int?):Double{
        return when(num){
            1->notAssembledOneAmount
            2->notAssembledTwoAmount
            3->notAssembledThreeAmount
            else->notAssembledOneAmount
        }
    }
}
