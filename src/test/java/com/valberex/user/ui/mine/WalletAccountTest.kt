/*
 * Robolectric test that fills the withdraw account form of WithdrawAccountActivity step by step
 * and checks the one request it finally sends. In setUp, Kit.ready stores a logged-in rider.
 * Kit.launch opens the form, tap, type and text drive it by view id, and request waits for backend
 * calls. The bank choice and the two ID photos come back through receiveResult, as if the picker
 * screens had answered. Each picture is uploaded before the form is submitted.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.activity.SelectPhotoDialog
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.network.entity.UserBankInfo
import com.valberex.user.ui.WithdrawAccountActivity
import com.valberex.user.ui.mine.Kit.dialog
import com.valberex.user.ui.mine.Kit.tap
import com.valberex.user.ui.mine.Kit.text
import com.valberex.user.ui.mine.Kit.type
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The withdraw (ledger) account filled in and sent. */
@RunWith(RobolectricTestRunner::class)
class WalletAccountTest {
    @Before
    fun setUp() = Kit.ready()

    /**
     * Takes one ID photo for the image view [view]. It checks that the tap opens SelectPhotoDialog
     * for a result, hands back the path of a 64-byte file in the cache folder, and waits for the
     * upload that follows.
     */
    private fun photo(account: Activity, view: Int, name: String) {
        account.tap(view)
        val started = shadowOf(account).nextStartedActivityForResult
        assertEquals(SelectPhotoDialog::class.java.name, started.intent.component?.className)
        val file = File(account.cacheDir, name).apply { writeBytes(ByteArray(64)) }
        shadowOf(account).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("path", file.path))
        // Upload requests are counted across both photos: the front waits for the 2nd and the back
        // for the 4th. These counts assume two uploads per picture, with the front taken first.
        Kit.request("api/electronicLedger/uploadImg", if (view == R.id.iv_front) 2 else 4)
    }

    @Test
    fun aNewAccountIsSentWithItsPhotosDatesBankAndCode() {
        Backend.answer("api/electronicLedger/uploadImg", "\"https://img.test/id.jpg\"")
        // The form starts from an empty UserBankInfo, and the phone extra pre-fills the phone
        // field checked next.
        val account = Kit.launch(WithdrawAccountActivity::class.java, "phone" to "13800000000", "data" to UserBankInfo())
        assertEquals("13800000000", account.text(R.id.et_phone))
        account.type(R.id.et_name, "张三")
        account.type(R.id.et_id_card, "11010519491231002X")
        account.tap(R.id.tv_date)
        val date = account.supportFragmentManager.dialog<DialogFragment>("date").requireView()
        date.findViewById<RadioButton>(R.id.rb_end).isChecked = true
        date.findViewById<CheckBox>(R.id.cb_forever).isChecked = true
        date.tap(R.id.tv_sure)
        // Ticking both the end option and the forever box gives this combined text, which is later
        // sent unchanged as certificateExpireTime.
        assertEquals("2023-01-01，长期", account.text(R.id.tv_date))
        account.type(R.id.et_provider, "临河公安局")
        account.tap(R.id.tv_bank)
        val bank = shadowOf(account).nextStartedActivityForResult
        assertEquals(SelectBankActivity::class.java.name, bank.intent.component?.className)
        // The picked bank returns as three extras. In the final request, name becomes bankName,
        // code becomes bankBranchCode and bankCode stays bankCode.
        shadowOf(account).receiveResult(bank.intent, Activity.RESULT_OK,
            Intent().putExtra("name", "工商银行临河支行").putExtra("code", "102153").putExtra("bankCode", "102100"))
        account.type(R.id.et_bank_num, "6222020000001234")
        account.type(R.id.et_bank_name, "张三")
        account.type(R.id.et_pwd, "112233")
        photo(account, R.id.iv_front, "front.jpg")
        photo(account, R.id.iv_back, "back.jpg")
        account.tap(R.id.tv_get_code)
        assertEquals("13800000000", Kit.request("api/userAccount/getCode")["phone"])
        account.type(R.id.et_code, "123456")
        account.tap(R.id.tv_action)
        val sent = Kit.request("api/electronicLedger/addElectronicLedger")
        // The request is filtered to these keys, so any other fields cannot break the comparison.
        // Both picture fields equal the one upload answer, because every upload is answered with
        // the same URL.
        assertEquals(mapOf("bankBranchCode" to "102153", "bankCode" to "102100", "bankName" to "工商银行临河支行",
            "bankCardCode" to "6222020000001234", "openAccountName" to "张三", "certificateName" to "张三",
            "certificateCode" to "11010519491231002X", "certificateExpireTime" to "2023-01-01，长期",
            "licenceIssuingAuthority" to "临河公安局", "transactionAuthorizationCode" to "112233", "code" to "123456",
            "phone" to "13800000000", "idCardFrontPicture" to "https://img.test/id.jpg", "copy1" to "https://img.test/id.jpg"),
            sent.filterKeys { it in setOf("bankBranchCode", "bankCode", "bankName", "bankCardCode", "openAccountName",
                "certificateName", "certificateCode", "certificateExpireTime", "licenceIssuingAuthority",
                "transactionAuthorizationCode", "code", "phone", "idCardFrontPicture", "copy1") })
        // Submitting opens BankInfoCommitSuccessActivity next.
        assertEquals(BankInfoCommitSuccessActivity::class.java.name, shadowOf(account).nextStartedActivity.component?.className)
    }
}
