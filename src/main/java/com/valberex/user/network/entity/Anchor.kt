package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 站点的上下车区域。type 2 为圆形区域, coordinate 为 "经度,纬度;半径"
 */
@Parcelize
data class Anchor(
    val type: Int = 0,
    val coordinate: String = ""
) : Parcelable
