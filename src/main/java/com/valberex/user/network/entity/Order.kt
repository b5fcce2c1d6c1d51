/*
 * Parcelable order in which every field has a default, so an instance builds when values are
 * missing. state is the only var. The label and colour getters read it on each call, so changing
 * state updates them. Two state scales share the field: stateStr and stateColor follow the ride
 * scale, and charterState and charterStateColor follow the charter scale. Which pair applies
 * depends on orderType. The getters live in the class body, so they are not written into the
 * parcel.
 */
package com.valberex.user.network.entity

import android.os.Parcelable
import com.valberex.user.R
import kotlinx.android.parcel.Parcelize

/**
 * 订单。orderType: 1 快车 2 出租车 3 跨城出行 4 同城小件物流 5 跨城小件物流 6 包车
 * state: 1 等待应答 2、3 等待接驾 4 司机已到达 5、6 服务中 7 待支付 8 待评价 9 已完成 10 已取消 11 改派中 12 待支付取消费
 * 包车 state: 1 待服务 2 已完成 3 已取消
 */
@Parcelize
data class Order(
    val orderId: Int = 0,
    val orderType: Int = 0,
    var state: Int = 0,
    val rideType: Int = 0,//1 独享 2 一口价 3 拼车
    val spellSuccess: Int = 0,//0 未拼成
    val orderTime: String = "",
    val insertTime: String = "",
    val travelTime: String = "",
    val travelTime1: String = "",//预约时间
    val time: String = "",
    val arriveTime: String = "",
    val arriveTimeExpect: String = "",
    val endServiceTime: String = "",
    val lineShiftTime: String = "",
    val carTime: Int = 0,//包车天数
    val startAddress: String = "",
    val startLat: Double = 0.0,
    val startLon: Double = 0.0,
    val startCity: String = "",
    val endAddress: String = "",
    val endLat: Double = 0.0,
    val endLon: Double = 0.0,
    val endCity: String = "",
    val peopleNumber: Int = 0,
    val num: Int = 0,
    val seatNumber: String = "",
    val remark: String = "",
    val driverId: Int = 0,
    val driverName: String = "",
    val driverPhone: String = "",
    val driverAvatar: String = "",
    val licensePlate: String = "",
    val brand: String = "",
    val carColor: String = "",
    val score: Double = 0.0,
    val orderNum: Int = 0,
    val serverCarModel: String = "",
    val device: String = "",
    val meetOrderList: List<SubOrder>? = null,//拼车接人
    val giveOrderList: List<SubOrder>? = null,//拼车送人
    val orderMoney: Double = 0.0,
    val payMoney: Double = 0.0,
    val tipMoney: Double = 0.0,
    val thankYouFee: Double = 0.0,
    val differenceMoney: Double = 0.0,
    val cancelId: Int = 0,
    val cancelMoney: Double = 0.0,
    val cancelPayMoney: Double = 0.0,
    val driverCancle: Int = 0,//1 司机取消
    val cancelUserType: Int = 0,//1 用户 2 后台
    val cancelReason: String = "",
    val cancelRemark: String = "",
    val orderScore: Int = 0,
    val evaluate: String = "",
    val startMoney: Double = 0.0,
    val startMileage: Double = 0.0,
    val duration: String = "",
    val durationMoney: Double = 0.0,
    val mileage: Double = 0.0,
    val mileageMoney: Double = 0.0,
    val longDistance: Double = 0.0,
    val longDistanceMoney: Double = 0.0,
    val wait: Double = 0.0,
    val waitMoney: Double = 0.0,
    val travelMoney: Double = 0.0,
    val roadTollMoney: Double = 0.0,
    val parkMoney: Double = 0.0,
    val holidayFee: Double = 0.0,
    val discountMoney: Double = 0.0,
    val couponMoney: Double = 0.0,
    val taxiCardMoney: Double = 0.0,
    val redPacketMoney: Double = 0.0,
    val orderAdditionalFeeWarpper: List<AdditionalFee>? = null,
    val fareTypeNote1: String = "",
    val fareTypeNote2: String = "",
    val fareTypeNote3: String = "",
    val contentExclusive: Rule = Rule(),
    val contentPrice: Rule = Rule(),
    val contentPutOne: Rule = Rule(),
    val contentPutTwo: Rule = Rule(),
    val contentPutThree: Rule = Rule(),
    val contentNotOne: Rule = Rule(),
    val contentNotTwo: Rule = Rule(),
    val contentNotThree: Rule = Rule(),
    val cargoType: String = "",//物流货物类型
    val logisticsState: String = "",
    val pickUpCode: String = "",
    val userImg: String = "",
    val driverImg: String = ""
) : Parcelable {

    // Labels rideType 1–3; 0 and any other value give an empty string.
    val rideTypeStr: String
        get() = when (rideType) {
            1 -> "独享"
            2 -> "一口价"
            3 -> "拼车"
            else -> ""
        }

    // Several states share a label: 2 and 3 both read 等待接驾, 5 and 6 read 服务中, and 7 and 12 read
    // 待支付. 0 or anything above 12 gives an empty string.
    val stateStr: String
        get() = when (state) {
            1 -> "等待应答"
            2, 3 -> "等待接驾"
            4 -> "司机已到达"
            5, 6 -> "服务中"
            7, 12 -> "待支付"
            8 -> "待评价"
            9 -> "已完成"
            10 -> "已取消"
            11 -> "改派中"
            else -> ""
        }

    // Returns a colour resource id, not a resolved colour. Only 9 and 10 are grey, so 0, 12 and
    // unknown states are orange.
    val stateColor: Int
        get() = if (state == 9 || state == 10) R.color.textColor66 else R.color.colorOrange

    // Reads the same field on the charter scale: state 2 reads 已完成 here but 等待接驾 through stateStr.
    val charterState: String
        get() = when (state) {
            1 -> "待服务"
            2 -> "已完成"
            3 -> "已取消"
            else -> ""
        }

    // Only 3 is grey on the charter scale; 1, 2 and unknown values are orange.
    val charterStateColor: Int
        get() = if (state == 3) R.color.textColor66 else R.color.colorOrange
}

/**
 * 订单附加费
 */
@Parcelize
data class AdditionalFee(
    val name: String = "",
    val additionalFee: Double = 0.0
) : Parcelable
