/*
 * Parcelable id and type pair, so it can travel in an Android Bundle or Intent.
 */
package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ParamTicketOrder(
    val id: Long = 0,
    val type: Int = 0
) : Parcelable
