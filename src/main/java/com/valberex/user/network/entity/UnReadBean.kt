package com.valberex.user.network.entity

/**
 * 未读消息数(getMessNum)
 */
class UnReadBean(val num: Int = 0)
