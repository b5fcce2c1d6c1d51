/*
 * Tests the account screens by building each chain of screens by hand. Every activity is launched
 * with MineKit.launch from the intent its parent started, and replies travel back through the
 * shadow's receiveResult. Backend records every request: sent reads one back as a map, and answer
 * queues a reply before the screen that needs it. setUp logs in through MineKit before each test.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.mine.MineKit.click
import com.valberex.user.ui.mine.MineKit.confirm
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * This number is passed to each screen and must come back in the captcha requests.
     */
    private val phone = "13800000001"

    @Before
    fun setUp() = MineKit.login()

    /** An invalid new number gets no code; a valid one gets a code (type 1) and is changed with it, then the rider logs in again. */
    @Test
    fun changePhone() {
        val safe = MineKit.launch<AccountSafeActivity>("phone" to phone)
        safe.click(R.id.ll_change_phone)
        val change = MineKit.launch<ChangePhoneActivity>(safe.started())
        change.click(R.id.tv_action)
        val modify = MineKit.launch<ModifyPhoneActivity>(change.started())
        // A seven-digit number is rejected on the device, and the next assertion checks that no
        // captcha request went out.
        modify.type(R.id.et_phone, "1390000")
        modify.click(R.id.tv_get_code)
        assertEquals("请输入正确的手机号", MineKit.toast())
        assertTrue(Backend.requests("base/queryCaptcha").isEmpty())

        modify.type(R.id.et_phone, "13900000002")
        modify.click(R.id.tv_get_code)
        // Type "1" marks a phone-change code, and the phone is the new number, not the logged-in
        // one.
        assertEquals("13900000002" to "1", sent("base/queryCaptcha").let { it["phone"] to it["type"] })
        modify.type(R.id.et_code, "1234")
        modify.click(R.id.tv_action)
        assertEquals("1234" to "13900000002", sent("api/user/updatePhone").let { it["code"] to it["phone"] })
        // After the update, the confirm dialog tagged "login" closes the screen with RESULT_OK.
        modify.confirm("login")
        assertEquals(Activity.RESULT_OK, shadowOf(modify).resultCode)
        assertTrue(modify.isFinishing)
    }

    /** The SMS code (type 4) is checked before the new password, of at least six characters, is set. */
    @Test
    fun setPassword() {
        // Queued before launch so the code check succeeds and the password screen is started.
        Backend.answer("api/user/checkCaptcha", """{"ok":1}""")
        val verify = MineKit.launch<VerifyPhoneForUpdatePwdActivity>("phone" to phone)
        verify.click(R.id.tv_get_code)
        // Type "4" marks the password code, sent for the stored phone.
        assertEquals(phone to "4", sent("base/queryCaptcha").let { it["phone"] to it["type"] })
        verify.type(R.id.et_code, "5678")
        verify.click(R.id.tv_action)
        assertEquals("5678" to phone, sent("api/user/checkCaptcha").let { it["code"] to it["phone"] })
        // ChangePwdActivity is started only after the check reply is handled, so this runs before
        // the started intent is read.
        MineKit.idle()
        val pwd = MineKit.launch<ChangePwdActivity>(verify.started())
        // Five characters fail the six-character minimum, and the following assertion shows the
        // toast.
        pwd.type(R.id.et_pwd, "12345")
        pwd.click(R.id.tv_action)
        assertEquals("密码不能少于六位", MineKit.toast())
        pwd.type(R.id.et_pwd, "123456")
        pwd.click(R.id.tv_action)
        assertEquals("123456", sent("api/user/updatePassword")["password"])
        // The screen finishes only after the update reply, so the test waits instead of asserting
        // at once.
        assertTrue(Backend.await { pwd.isFinishing })
        assertEquals("密码设置成功", MineKit.toast())
    }

    /** Deregistering, once confirmed, is sent; its result travels back to the settings, which log out. */
    @Test
    fun deregister() {
        val settings = MineKit.launch<SettingActivity>("phone" to phone)
        settings.click(R.id.tv_account)
        // Both intents are kept so that results can later be delivered against them.
        val safeIntent = settings.started()
        val safe = MineKit.launch<AccountSafeActivity>(safeIntent)
        safe.click(R.id.tv_unregister)
        val unregisterIntent = safe.started()
        val unregister = MineKit.launch<UnregisterActivity>(unregisterIntent)
        unregister.click(R.id.tv_action)
        unregister.confirm("unregister")
        sent("api/user/cancellation")
        unregister.confirm("suc")
        assertEquals(Activity.RESULT_OK, shadowOf(unregister).resultCode)

        // Results are replayed from child to parent. The account screen finishes on OK, and the
        // settings screen then sets userId to -1 and returns toLogin set to true.
        shadowOf(safe).receiveResult(unregisterIntent, Activity.RESULT_OK, null)
        assertTrue(safe.isFinishing)
        shadowOf(settings).receiveResult(safeIntent, Activity.RESULT_OK, null)
        assertEquals(-1, SPUtils.instance().getInt("userId"))
        assertTrue(shadowOf(settings).resultIntent.getBooleanExtra("toLogin", false))
    }

    /** The nickname is changed in its own screen; a new avatar is uploaded and saved. */
    @Test
    fun editProfile() {
        val info = MineKit.launch<UserInfoActivity>("nickName" to "老王", "avatar" to "", "birthday" to "1990-01-01", "sex" to 1)
        // The sex extra 1 is shown as the male label.
        assertEquals("男", info.findViewById<TextView>(R.id.tv_sex).text.toString())
        info.click(R.id.tv_nickname)
        val nickIntent = info.started()
        val nick = MineKit.launch<NickNameActivity>(nickIntent)
        assertEquals("老王", nick.findViewById<TextView>(R.id.et_name).text.toString())
        nick.type(R.id.et_name, "小王")
        // The title bar's first right button saves the nickname.
        nick.titleBar.getRightButton(0)!!.performClick()
        assertEquals("小王", sent("api/user/updateInfo")["nickname"])
        assertTrue(Backend.await { nick.isFinishing })
        // Delivering the nickname screen's result intent updates the label on the profile.
        shadowOf(info).receiveResult(nickIntent, Activity.RESULT_OK, shadowOf(nick).resultIntent)
        assertEquals("小王", info.findViewById<TextView>(R.id.tv_nickname).text.toString())

        // Clears the recorded nickname update so the next updateInfo read is the avatar one, then
        // queues the upload reply.
        Backend.reset()
        Backend.answer("api/electronicLedger/uploadImg", "\"http://img/a.jpg\"")
        info.click(R.id.iv_avatar)
        val pick = info.started()
        assertEquals(SelectPhotoDialog::class.java.name, pick.component!!.className)
        // A small real file is needed, because the returned path must point at something that can
        // be uploaded.
        val photo = File(info.cacheDir, "a.jpg").apply { writeBytes(ByteArray(64)) }
        // The path goes back in the "path" extra, as the photo dialog would return it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("path", photo.path))
        // The upload reply string becomes the avatar field of the profile update.
        assertEquals("http://img/a.jpg", sent("api/user/updateInfo")["avatar"])
    }
}
