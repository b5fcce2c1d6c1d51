/*
 * Values are rendered with toString and hashed as UTF-8 bytes. Example: {b=2, a=1, sign=x, c=null}
 * hashes the text "a=1&b=2".
 */
package com.valberex.user.network

import java.security.MessageDigest

/**
 * 接口签名: 除 sign 外的非空参数按键名排序, 拼成 key=value&key=value, 取其 MD5(大写十六进制)。
 */
object SignUtil {
    fun getSign(params: Map<String, Any?>): String {
        val text = params.filter { it.key != "sign" && it.value != null }
            .toSortedMap()
            .entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02X".format(it) }
    }
}
