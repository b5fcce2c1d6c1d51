package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 司机信息
 */
@Parcelize
data class DriverInfo(
    val id: Int = 0,
    val name: String = "",
    val avatar: String = "",
    val phone: String = "",
    val idcode: String = "",
    val licensePlate: String = "",
    val brand: String = "",
    val carColor: String = "",
    val fraction: Double = 0.0,//评分
    val orderNum: Int = 0,
    val state: Int = 0,//2 空闲可下单
    val list: ArrayList<Function> = ArrayList()//司机开通的业务
) : Parcelable
