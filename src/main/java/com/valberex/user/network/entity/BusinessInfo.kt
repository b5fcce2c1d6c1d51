package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 商家信息
 */
@Parcelize
data class BusinessInfo(
    val id: Int = 0,
    val name: String = "",
    val headImg: String = "",
    val state: String = "",//2 已冻结
    val auditStatus: String = ""//1 审核中 2 已通过
) : Parcelable
