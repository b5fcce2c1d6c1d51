/*
 * Parcelable used-car listing. status is the only var, and stateStr reads it on each call, so
 * updating status updates the label. Prices come in mixed forms: money and newCarPrice are text,
 * while transferPrice is a Double in yuan. imgUrl and installationConfiguration hold
 * comma-separated lists that readers have to split. stateStr lives in the class body and is not
 * part of the parcel.
 */
package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *    desc   : 卖车
 */
@Parcelize
data class SaleBean(
    val id: Long = 0,
    val userId: Int = 0,
    val userType: Int = 0,//3 企业车辆
    val isAuth: String = "",//2 已认证
    val authRemark: String = "",//车辆认证备注
    var status: Int = 0,//车辆上下架状态(1.审核中 2.上架中 3.已下架 4.待上架 5.已拒绝)
    val title: String = "",
    val imgUrl: String = "",//图片, 逗号分隔
    val videoUrl: String = "",
    val describe: String = "",
    val describeImgUrl: String = "",
    val money: String = "",//售价
    val transferPrice: Double = 0.0,//转让价 单位/元
    val newCarPrice: String = "",//新车含税价 单位/元
    val includingTransferFee: Int = 0,//1 包含过户费
    val transferTimes: String = "",
    val mileage: String = "",//万公里
    val brandId: Int = 0,
    val brandName: String = "",
    val displacement: String = "",
    val transmissionCase: String = "",
    val level: String = "",
    val carColor: String = "",
    val carIdentificationCode: String = "",
    val carLicensePlate: String = "",
    val installationConfiguration: String = "",//逗号分隔
    val licensingTime: String = "",
    val remainingOperationTime: String = "",
    val operationUpdateTime: String = "",
    val dueTimeOfCompulsoryInsurance: String = "",
    val expirationTimeOfAnnualInspection: String = "",
    val maturityTimeOfCommercialInsurance: String = "",
    val mortgage: Int = 0,//1 有抵押
    val locationOfLicensePlate: String = "",
    val provinceCode: String = "",
    val provinceName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val addres: String = "",
    val contactsName: String = "",
    val contactsPhone: String = ""
) : Parcelable {

    //1.审核中 2.上架中 3.已下架 4.待上架 5.已拒绝
    val stateStr: String
        get() = when (status) {
            // 0 or any value outside 1–5 gives an empty label; for example, status 5 reads 已拒绝.
            1 -> "审核中"
            2 -> "上架中"
            3 -> "已下架"
            4 -> "待上架"
            5 -> "已拒绝"
            else -> ""
        }
}
