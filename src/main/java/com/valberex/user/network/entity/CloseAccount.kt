/*
 * Packs an account record, an optional numeric id plus three strings, into Android Parcels and
 * rebuilds it.
 */
package com.valberex.user.network.entity

import android.os.Parcel
import android.os.Parcelable

data class CloseAccount(
    val id: Int? = null,
    var name: String = "",
    var content: String = "",
    var phone: String = "",
) : Parcelable {
    /**
     * Reads in the exact order writeToParcel writes; missing strings become empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id is written as 0 and comes back as 0, not null.
        parcel.writeInt(id ?: 0)
        parcel.writeString(name)
        parcel.writeString(content)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloseAccount> {
        override fun createFromParcel(parcel: Parcel): CloseAccount {
            return CloseAccount(parcel)
        }

        override fun newArray(size: Int): Array<CloseAccount?> {
            return arrayOfNulls(size)
        }
    }
}
