package com.valberex.user.network.entity

/**
 * 用户信息
 */
data class UserInfo(
    val id: Int = 0,
    val phone: String = "",
    val nickName: String = "",
    val avatar: String = "",
    val birthday: String = "",
    val sex: Int = 0,//1 男 2 女
    val integral: String = "",//积分
    val balance: Double = 0.0,//余额
    val verified: Int = 0,//实名认证 0 未认证 1 审核中 2 已认证 3 未通过
    val emergencyContact: String = "",
    val emergencyContactNumber: String = "",
    val payTaxiCar: Int = 0//1 有打车卡
)
