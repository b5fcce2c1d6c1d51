/*
 * Holds one shift's car, driver, seat, price and start-time details, and makes it Parcelable so
 * Android can pass it through a Parcel. Writing and reading must follow the same field order:
 * writeToParcel writes the properties, and the Parcel constructor reads them back in that order.
 * CREATOR then builds a Shift from that Parcel.
 */
package com.valberex.user.network.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * {
"brand": "奥迪",
"carColor": "银色",
"carId": 22465,
"driverId": 12056,
"evaluate": 5,
"id": 141724,
"lineShiftDriverId": 81061,
"laveSeat": 2,
"laveSeatNumber": "",
"price": 2.0,
"serverCarModelId": 6,
"startTime": "2018-11-28 10:00:00",
"totalSeat": 4
},

 */

data class Shift(val brand: String = "",
                 val carColor: String = "",
                 val carId: Int = 0,
                 val carLicensePlate: String = "",
                 val driverId: Int = 0,
                 val evaluate: Double = 0.0,
                 val headImgUrl: String = "",
                 val id: Int = 0,
                 val lineShiftDriverId: Int = 0,
                 val laveSeat: Int = 0,
                 val laveSeatNumber: String = "",
                 val name: String = "",
                 val number: String = "",
                 val price: Double = 0.0,
                 val serverCarModelId: Int = 0,
                 val startTime: String = "",
                 val totalSeat: Int = 0): Parcelable {

    /**
     * Each read must match the type and position of the matching write in writeToParcel, or values
     * shift into the wrong properties. A null string read back becomes "".
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt(),
            source.readString() ?: "",
            source.readInt(),
            source.readDouble(),
            source.readString() ?: "",
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readDouble(),
            source.readInt(),
            source.readString() ?: "",
            source.readInt()
    )

    /**
     * Returning 0 reports that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Writes all seventeen properties in declaration order, and the flags argument is ignored. A
     * new property needs a write here and a read in the Parcel constructor at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(brand)
            writeString(carColor)
            writeInt(carId)
            writeString(carLicensePlate)
            writeInt(driverId)
            writeDouble(evaluate)
            writeString(headImgUrl)
            writeInt(id)
            writeInt(lineShiftDriverId)
            writeInt(laveSeat)
            writeString(laveSeatNumber)
            writeString(name)
            writeString(number)
            writeDouble(price)
            writeInt(serverCarModelId)
            writeString(startTime)
            writeInt(totalSeat)
        }
    }

    /**
     * Android looks up the companion named CREATOR to rebuild Shift objects. newArray returns an
     * array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<Shift> {
        override fun createFromParcel(source: Parcel): Shift = Shift(source)
        override fun newArray(size: Int): Array<Shift?> = arrayOfNulls(size)
    }
}
