package com.valberex.user.network.entity

/**
 * 未读消息数(getMessNum)
 */
class UnReadBean
