package com.valberex.user.network.entity

/**
 * amount : 票价
content : 座位说明
id : 站点Id
lat : 纬度
lon : 经度
minute : 排队时间
name : 站点名称
number : 使用人数
totalNumber : 总人数
 */

data class SeatInfo(val amount: Int = 0,
                    val content: String = "",
                    val id: Int = 0,
                    val lat: Int = 0,
                    val lon: Int = 0,
                    val minute: Int = 0,
                    val name: String = "",
                    val number: Int = 0,
                    val totalNumber: Int = 0)
