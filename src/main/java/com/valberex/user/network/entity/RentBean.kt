package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *    desc   : 租车
 */
@Parcelize
data class RentBean(
    val addres: String = "",//详细地址
    val authRemark: String = "",//车辆认证备注
    val brandId: Int = 0,
    val brandName: String = "",
    val category: String = "",//汽车品类
    val cityCode: String = "",
    val cityName: String = "",
    val contactsName: String = "",//联系人
    val contactsPhone: String = "",
    val createTime: String = "",
    val deposit: Double = 0.0,//押金 单位/元
    val describe: String = "",//描述
    val describeImgUrl: String = "",//描述图片
    val displacement: String = "",//车辆排量
    val gear: String = "",//变速箱
    val id: Long = 0,
    val imgUrl: String = "",//缩略图
    val pickUpCarCarCertificates: String = "",//取车证件押金
    val provinceCode: String = "",
    val provinceName: String = "",
    val rentMoney: String = "",//租金
    val seat: String = "",//座位数
    var status: Int = 0,//车辆上下架状态(1.审核中 2.上架中 3.已下架 4.待上架 5.已拒绝)
    val title: String = "",
    val userId: Int = 0,
    val userType: Int = 0,
    val isAuth: String = "",
    val videoUrl: String = ""
) : Parcelable {

    //1.审核中 2.上架中 3.已下架 4.待上架 5.已拒绝
    val stateStr: String get() {
        return when(status){
            1 -> "审核中"
            2 -> "上架中"
            3 -> "已下架"
            4 -> "待上架"
            5 -> "已拒绝"
            else -> ""
        }
    }
}
