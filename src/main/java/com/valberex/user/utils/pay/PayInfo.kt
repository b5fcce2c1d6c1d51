package com.valberex.user.utils.pay

/**
 * 下单支付返回的支付参数: orderInfo 支付宝, tn 云闪付
 */
data class PayInfo(
    val orderInfo: String = "",
    val tn: String = ""
)
