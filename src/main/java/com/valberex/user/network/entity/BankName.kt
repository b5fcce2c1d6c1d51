package com.valberex.user.network.entity

/**
 * 银行(总行与支行)
 */
data class BankName(
    val bankName: String = "",
    val initial: String = "",//首字母
    val bankCode: String = "",
    val drecCode: String = ""//支行联行号
)
