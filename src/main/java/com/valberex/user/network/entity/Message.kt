/*
 * Parcelable and Serializable notice. The JvmName annotations rename the generated accessors to
 * updateRead and jumpFlag, which frees the JVM signatures isJump() and setRead(int) for the
 * hand-written methods.
 */
package com.valberex.user.network.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * 公告、系统消息与广告
 */
@Parcelize
data class Message(
    val id: Int = 0,
    val title: String = "",
    val name: String = "",
    val content: String = "",
    val img: String = "",
    val imgUrl: String = "",
    val time: String = "",
    val noticeType: Int = 0,
    @set:JvmName("updateRead") var read: Int = 0,//2 已读
    @get:JvmName("jumpFlag") val isJump: Int = 0,//1 可跳转
    val jumpType: String = "",//2 站内网页
    val jumpUrl: String = ""
) : Parcelable, Serializable {
    /**
     * Returns the same value as the property, callable as isJump() from Java.
     */
    fun isJump() = isJump

    /**
     * Explicit setter; on the JVM the property's own setter is named updateRead.
     */
    fun setRead(read: Int) {
        this.read = read
    }
}
