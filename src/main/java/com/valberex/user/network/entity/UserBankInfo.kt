package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 提现进件信息
 */
@Parcelize
data class UserBankInfo(
    val applicationStatus: String = "",//succeeded 已通过
    val certificateName: String = "",
    val certificateCode: String = "",
    val certificateExpireTime: String = "",
    val licenceIssuingAuthority: String = "",
    val bankName: String = "",
    val bankBranchCode: String = "",
    val bankCode: String = "",
    val bankCardCode: String = "",
    val openAccountName: String = "",
    val phone: String = "",
    val idCardFrontPicture: String = "",
    val imgUrl: String = "",//身份证正面
    val idCardReversePicture: String = "",
    val imgUrlOne: String = ""//身份证反面
) : Parcelable
