package com.valberex.user.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignUtilTest {

    /**
     * The sign covers the fields that are sent: sorted by name whatever the map's order, without null values
     * (Retrofit leaves them out) and without the sign field itself, so the receiver can check it.
     */
    @Test
    fun signCoversTheSortedSentFields() {
        val params = hashMapOf<String, Any?>("phone" to "12345678909", "code" to 1234, "appid" to "")
        val sign = SignUtil.getSign(params)
        assertEquals("09CC45025EBD18E1890398909FD0DD79", sign) // MD5 of "appid=&code=1234&phone=12345678909"

        val reordered = linkedMapOf<String, Any?>("token" to null, "code" to 1234, "appid" to "", "phone" to "12345678909")
        reordered["sign"] = sign
        assertEquals(sign, SignUtil.getSign(reordered))

        assertNotEquals(sign, SignUtil.getSign(params + ("code" to 1235)))
    }
}
