package com.valberex.user.network.entity

/**
 * 行程中司机位置与里程(长连接 DRIVER_POSITION 推送与 queryOrderServer)
 */
data class TrippingInfo(
    val orderId: Int = 0,
    val state: Int = 0,
    val lat: String = "",
    val lon: String = "",
    val reservationMileage: String = "",//距预约地点公里
    val reservationTime: String = "",//距预约地点分钟
    val servedMileage: String = "",//已行驶公里
    val servedTime: String = "",//已服务分钟
    val laveMileage: String = "",//剩余公里
    val laveTime: String = ""//剩余分钟
)
