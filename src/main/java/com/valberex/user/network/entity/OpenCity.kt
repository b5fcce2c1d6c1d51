/*
 * City record with coordinates that derives a one-letter index initial from its name.
 */
package com.valberex.user.network.entity

import com.github.promeg.pinyinhelper.Pinyin

data class OpenCity(
    val amount: String = "",
    val content: String = "",
    val id: Int = 0,
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val minute: String = "",
    val name: String = "",
    val number: String = ""
) {
    val initial: String
        get() {
            return if (name.startsWith("重庆")) {
                "C"
            } else {
                // First letter of the Pinyin for the name's first character; an empty name throws.
                Pinyin.toPinyin(name[0])[0].toString()
            }
        }
}
