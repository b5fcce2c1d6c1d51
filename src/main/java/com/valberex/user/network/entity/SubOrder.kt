/*
 * Holds one passenger's leg of a shared ride: pickup and drop-off address and coordinates,
 * passenger contact, seats, fare and order state. The mutable isSend flag switches every display
 * helper between the pickup side and the drop-off side, so getAddress, getTitle and getMarkName
 * reflect whatever isSend is set to at call time. writeToParcel and CREATOR.createFromParcel must
 * keep exactly the same field order, because a Parcel is read back by position.
 */
package com.valberex.user.network.entity

import android.os.Parcel
import android.os.Parcelable

data class SubOrder(
    val arriveTime: String = "",//到达客户身边时间
    val endAddress: String = "",//终点地址
    val endLat: Double = 0.0,
    val endLon: Double = 0.0,
    val nickName: String = "",//乘车人的昵称
    val orderId: Int = 0,//当前订单的id号 
    val orderState: Int = 0,//当前订单的状态
    val payMoney: String = "",//金额
    val peopleNumber: Int = 0,//乘车人数 
    val phone: String = "",//乘车人电话
    val seatNumber: String = "",//预订座位号 
    val startAddress: String = "",//起始地址
    val startLat: Double = 0.0,
    val startLon: Double = 0.0,
    val trackId: String = "",//轨迹服务的id 
    val travelTime: String = "",//乘车开始时间 
    val travelTime_: String = "",//乘车结束时间
    val userId: Int = 0,//乘车人的id
    var isSend: Boolean = false//记录下自己是否在车上
) : Parcelable {
    /**
     * 获取地址
     */
    fun getAddress(): String {
        // When isSend is true the passenger is on board, so the destination is shown; otherwise
        // the pickup point is shown.
        return if (isSend) endAddress else startAddress
    }

    /**
     * 当前订单状态
     *
     * @param uid       用户ID
     * @param isCurrent 是否当前订单
     * @return 订单状态
     */
    fun getTitle(uid: Int, isCurrent: Boolean): String {
        // For an 11-character phone, drop(7) leaves the last four digits as the tail label.
        val name = if (userId == uid) "你" else ("尾号" + phone.drop(7))
        val title: String
        // States 2–4 give "pick up" or "drop off" plus the name, 5 shows "boarded" until isSend
        // flips, and 6–9 show "delivered" or "boarded"; any other state returns "" without the
        // driver prefix. Example: state 2, isSend false, userId equal to uid and isCurrent true
        // gives "司机正在接你".
        when (orderState) {
            2 -> title = String.format("%s%s", if (isSend) "送" else "接", name)
            3 -> title = String.format("%s%s", if (isSend) "送" else "接", name)
            4 -> title = String.format("%s%s", if (isSend) "送" else "接", name)
            5 -> title = if (!isSend) name + "已上车" else "送" + name
            6 -> title = if (isSend) "$name" + "已送达" else "$name" + "已上车"
            7 -> title = if (isSend) "$name" + "已送达" else "$name" + "已上车"
            8 -> title = if (isSend) "$name" + "已送达" else "$name" + "已上车"
            9 -> title = if (isSend) "$name" + "已送达" else "$name" + "已上车"
            else -> return ""
        }
        return if (isCurrent) "司机正在$title" else title
    }

    fun getMarkName(uid: Int): String {
        // Uses the same phone-tail rule as getTitle; with isSend false and the user's own order
        // this yields "你的起点".
        val name = if (userId == uid) "你的" else ("尾号：" + phone.drop(7))
        return name + if (isSend) "终点" else "起点"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(arriveTime)
        parcel.writeString(endAddress)
        parcel.writeDouble(endLat)
        parcel.writeDouble(endLon)
        parcel.writeString(nickName)
        parcel.writeInt(orderId)
        parcel.writeInt(orderState)
        parcel.writeString(payMoney)
        parcel.writeInt(peopleNumber)
        parcel.writeString(phone)
        parcel.writeString(seatNumber)
        parcel.writeString(startAddress)
        parcel.writeDouble(startLat)
        parcel.writeDouble(startLon)
        parcel.writeString(trackId)
        parcel.writeString(travelTime)
        parcel.writeString(travelTime_)
        parcel.writeInt(userId)
        // The Boolean is stored as 1 or 0 and restored with != 0.
        parcel.writeInt(if (isSend) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SubOrder> {
        override fun createFromParcel(parcel: Parcel): SubOrder {
            // Reads follow writeToParcel's order; since every String field is non-null, strings
            // written by writeToParcel always satisfy !!.
            return SubOrder(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SubOrder?> {
            return arrayOfNulls(size)
        }
    }
}
