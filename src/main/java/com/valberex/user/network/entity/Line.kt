package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 跨城线路
 */
@Parcelize
data class Line(
    val id: Int = 0,
    val name: String = "",
    val startAddress: String = "",
    val endAddress: String = ""
) : Parcelable
