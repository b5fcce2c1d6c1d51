package com.valberex.user.utils.pay

/**
 * What the server returns to start a payment: Alipay's order string, or UnionPay cloud pay's transaction number;
 * the WeChat call takes the whole object.
 */
data class PayInfo(val orderInfo: String = "", val tn: String = "")
