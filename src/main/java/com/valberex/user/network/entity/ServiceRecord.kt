package com.valberex.user.network.entity

/**
 * answer : 已经叫车啦
content : 叫车
id : 1305	订单ID，即消息流ID
insertTime : 2018-12-05 03:30:36	下单时间
 */

data class ServiceRecord(val answer: String = "",
                         val content: String = "",
                         val id: Int = 0,
                         val insertTime: String = "")
