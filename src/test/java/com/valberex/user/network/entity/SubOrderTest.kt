package com.valberex.user.network.entity

import org.junit.Assert.assertEquals
import org.junit.Test

class SubOrderTest {

    /** A pooled ride names another rider by the tail of the phone, and still names one whose phone is missing. */
    @Test
    fun anotherRiderIsNamedByThePhoneTail() {
        assertEquals("司机正在接尾号1234", SubOrder(orderState = 2, phone = "13800001234", userId = 2).getTitle(1, true))
        val noPhone = SubOrder(orderState = 2, userId = 2)
        assertEquals("接尾号", noPhone.getTitle(1, false))
        assertEquals("尾号：起点", noPhone.getMarkName(1))
    }
}
