/*
 * Serializable city with its sites, whose getInitial gives an index letter for grouping cities
 * alphabetically.
 */
package com.valberex.user.network.entity

import com.github.promeg.pinyinhelper.Pinyin
import java.io.Serializable

data class City(
    val id: Int = 0,
    val code: String = "",
    val name: String = "",
    val sites: List<Site> = emptyList()
) : Serializable {

    //根据城市名获取对应首字母
    val initial: String get() {
        //“重庆”固定归到 C
        return if (name.startsWith("重庆")) {
            "C"
        } else {
            //获取首字的拼音,之后返回第一个字母
            val pinyinTextList = Pinyin.toPinyin(name[0])
            pinyinTextList[0].toString()
        }
    }
}
