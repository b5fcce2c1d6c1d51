/*
 * Checks the safety screens: setting an emergency contact and verifying the real name. safety()
 * launches SafetyActivity with myPhone as an extra, and each next screen is launched from the
 * intent the previous one started. The rider's own number is refused before any request, on the
 * first contact screen and again on the one reached through edit. A rejected ID number sends
 * nothing. After a valid submission the safety screen re-reads the user info when it gets the
 * result.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.mine.MineKit.click
import com.valberex.user.ui.mine.MineKit.sent
import com.valberex.user.ui.mine.MineKit.started
import com.valberex.user.ui.mine.MineKit.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SafetyTest {
    /**
     * The rider's own number, passed in as myPhone and later typed as a contact to test refusal.
     */
    private val myPhone = "13800000001"

    @Before
    fun setUp() = MineKit.login()

    /**
     * Empty emergency and phone extras with state 0.
     */
    private fun safety(state: Int) =
        MineKit.launch<SafetyActivity>("state" to state, "emergency" to "", "phone" to "", "myPhone" to myPhone)

    /** The own number is refused; another is saved, and the contact screen that follows still refuses the own number. */
    @Test
    fun setEmergencyContact() {
        // Taps tv_contact on a fresh safety screen and launches the contact screen from the intent
        // it started.
        val set = MineKit.launch<SetEmergencyActivity>(safety(0).apply { click(R.id.tv_contact) }.started())
        set.type(R.id.et_name, "张三")
        set.type(R.id.et_phone, myPhone)
        set.click(R.id.tv_action)
        assertEquals("请勿设置本人手机号为紧急联系人", MineKit.toast())

        set.type(R.id.et_phone, "13900000002")
        set.click(R.id.tv_action)
        val fields = sent("api/user/setUrgentUser")
        assertEquals("张三" to "13900000002", fields["name"] to fields["phone"])
        assertTrue(Backend.await { set.isFinishing })
        assertEquals("设置成功", MineKit.toast())
        // After saving, the contact screen starts EditEmergencyActivity.
        val edit = MineKit.launch<EditEmergencyActivity>(set.started())
        val again = MineKit.launch<SetEmergencyActivity>(edit.apply { click(R.id.tv_edit) }.started())
        again.type(R.id.et_phone, myPhone)
        again.click(R.id.tv_action)
        assertEquals("请勿设置本人手机号为紧急联系人", MineKit.toast())
        // The refusal on the second contact screen sent nothing, so the save from earlier is still
        // the only request.
        assertEquals(1, Backend.requests("api/user/setUrgentUser").size)
    }

    /** An ID number that fails the check is refused; a valid one is sent with the name, and the safety screen re-reads the state. */
    @Test
    fun verifyRealName() {
        val safety = safety(0)
        safety.click(R.id.tv_real_name)
        val intent = safety.started()
        val realName = MineKit.launch<RealNameActivity>(intent)
        realName.type(R.id.et_name, "李四")
        // Seventeen digits, one short of the eighteen in the accepted number below.
        realName.type(R.id.et_num, "11010119900101123")
        realName.click(R.id.tv_action)
        assertEquals("请输入正确的身份证号", MineKit.toast())
        assertTrue(Backend.requests("api/user/verified").isEmpty())

        realName.type(R.id.et_num, "110101199001011234")
        realName.click(R.id.tv_action)
        val fields = sent("api/user/verified")
        assertEquals("李四" to "110101199001011234", fields["name"] to fields["idcode"])
        assertTrue(Backend.await { realName.isFinishing })
        assertEquals("提交成功", MineKit.toast())

        // The reply is set before the result is delivered, so the refreshed user info carries
        // verified 1.
        Backend.answer("api/user/queryUserInfo", """{"verified":1}""")
        // The intent the safety screen started is handed back with RESULT_OK, as if the real-name
        // screen had returned.
        shadowOf(safety).receiveResult(intent, Activity.RESULT_OK, null)
        assertTrue(Backend.await { safety.findViewById<android.widget.TextView>(R.id.tv_state).text.toString() == "审核中" })
    }
}
