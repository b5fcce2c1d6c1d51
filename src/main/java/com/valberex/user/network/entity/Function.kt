package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 开通城市的业务模块: 1 快车 2 出租车 3 跨城出行 4 同城小件物流 5 跨城小件物流 6 包车 7 代叫
 */
@Parcelize
data class Function(
    val id: Int = 0,
    val name: String = ""
) : Parcelable
