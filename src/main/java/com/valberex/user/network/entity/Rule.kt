package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 计价规则的各项数值, 依次填入计价规则说明
 */
@Parcelize
data class Rule(
    val num1: String = "", val num2: String = "", val num3: String = "", val num4: String = "",
    val num5: String = "", val num6: String = "", val num7: String = "", val num8: String = "",
    val num9: String = "", val num10: String = "", val num11: String = "", val num12: String = "",
    val num13: String = "", val num14: String = "", val num15: String = "", val num16: String = "",
    val num17: String = "", val num18: String = "", val num19: String = "", val num20: String = "",
    val num21: String = "", val num22: String = "", val num23: String = "", val num24: String = "",
    val num25: String = "", val num26: String = "", val num27: String = "", val num28: String = "",
    val num29: String = "", val num30: String = "", val num31: String = "", val num32: String = ""
) : Parcelable
