/*
 * Robolectric tests of the wallet: top-up, withdrawal, spending history, red packets and bank
 * cards. Each test registers Backend answers, then opens a screen with Kit.launch or follows the
 * one a tap started with Kit.follow. Results are passed back up with Kit.reply. Kit.request waits
 * for a call to a path and returns its fields, which are compared with what was typed or picked.
 * List rows are read through Kit's row, which lays the list out first so its view holders exist.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.view.WheelView
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.mine.Kit.dialog
import com.valberex.user.ui.mine.Kit.list
import com.valberex.user.ui.mine.Kit.request
import com.valberex.user.ui.mine.Kit.row
import com.valberex.user.ui.mine.Kit.tap
import com.valberex.user.ui.mine.Kit.text
import com.valberex.user.ui.mine.Kit.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Top-up, withdrawal, the wallet's history, red packets and bank cards. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @Before
    fun setUp() = Kit.ready()

    /**
     * Shared by the history and red packet tests; the balance extra here is 50.0.
     */
    private fun wallet() = Kit.launch(WalletActivity::class.java, "balance" to 50.0, "phone" to "13800000000")

    /** From the launcher: the wallet tops up only once the withdraw account (个人进件) is known to have passed. */
    @Test
    fun topUpOfATypedAmountGoesToThePaymentAndStaysUnpaid() {
        // The wallet is reached through the home screen's drawer, so the same main screen can
        // later open the withdraw account page.
        val main = MineKit.home()
        val wallet = MineKit.drawer(R.id.tv_wallet, main)
        assertEquals("50.00", wallet.text(R.id.tv_money))
        // While no account status is known, top-up is refused with a toast and no screen is
        // started.
        wallet.tap(R.id.tv_action)
        assertEquals("请先设置个人进件", Kit.toast())
        assertNull(shadowOf(wallet).nextStartedActivity)
        Backend.answer("api/electronicLedger/getUserInfo", """{"applicationStatus":"succeeded","bankName":"工商银行"}""")
        // Opening the withdraw account page with a succeeded status is what lets the second tap go
        // on to RechargeActivity.
        assertEquals("工商银行", MineKit.drawer(R.id.tv_user_in, main).text(R.id.tv_bank))
        wallet.tap(R.id.tv_action)

        // The answer's tn is empty. The test expects the top-up to end in the failure toast, with
        // the recharge screen still open.
        Backend.answer("api/user/depositBalance", """{"orderInfo":"alipay-order","tn":""}""")
        val recharge = Kit.follow(wallet, RechargeActivity::class.java)
        recharge.type(R.id.et_money, "12.5")
        recharge.tap(R.id.tv_action)
        val way = recharge.supportFragmentManager.dialog<DialogFragment>("way").requireView()
        // Wheel row 0 of the way dialog gives payType "2" in the request.
        way.findViewById<WheelView>(R.id.wv_1).setSeletion(0)
        way.tap(R.id.tv_action)
        val sent = Kit.request("api/user/depositBalance")
        assertEquals(listOf("2", "12.5"), listOf(sent["payType"], sent["money"]))
        assertEquals("充值失败", Kit.toast())
        assertFalse(recharge.isFinishing)
    }

    private fun withdraw(): WithdrawActivity {
        // The withdrawable amount comes from this answer, not from the balance extra: the hint
        // shows 100.00 although the extra is 50.0.
        Backend.answer("api/electronicLedger/withdrawDepositGetMoney", "100.0")
        return Kit.launch(WithdrawActivity::class.java, "balance" to 50.0, "phone" to "13800000000")
    }

    @Test
    fun withdrawalToAChosenCardCarriesAmountCardAndCode() {
        Backend.answer("api/userAccount/getBindCardList", """[{"id":3,"bankName":"工商银行","bankCardCode":"6222020000001234","openAccountName":"张三"}]""")
        val withdraw = withdraw()
        assertEquals("100.00元可提现", withdraw.findViewById<android.widget.EditText>(R.id.et_money).hint.toString())
        withdraw.tap(R.id.tv_card)
        val cards = Kit.follow(withdraw, BankListActivity::class.java)
        Kit.request("api/userAccount/getBindCardList")
        cards.list(R.id.rv_card).row(0).performClick()
        // Kit.reply hands the card list's result back to the withdraw screen, which then shows the
        // bank name and the last four card digits.
        Kit.reply(withdraw, cards)
        assertEquals("工商银行(尾号1234)", withdraw.text(R.id.tv_card))
        withdraw.tap(R.id.tv_get_code)
        assertEquals("13800000000", Kit.request("api/userAccount/getCode")["phone"])
        withdraw.type(R.id.et_money, "30")
        withdraw.type(R.id.et_code, "123456")
        withdraw.tap(R.id.tv_action)
        val sent = Kit.request("api/withdrawal/withdrawal")
        // The card number goes in code and the SMS code in smsCode. The typed "30" is sent as
        // "30.0".
        assertEquals(listOf("张三", "6222020000001234", "30.0", "123456", "工商银行"),
            listOf(sent["name"], sent["code"], sent["money"], sent["smsCode"], sent["bankName"]))
        // After the withdrawal, the hint drops from 100.00 by the 30 sent, to 70.00.
        assertEquals("70.00元可提现", withdraw.findViewById<android.widget.EditText>(R.id.et_money).hint.toString())
    }

    @Test
    fun withdrawalAboveTheBalanceOrWithoutACardSendsNothing() {
        val withdraw = withdraw()
        // 150 is over the 100.00 withdrawable, so it is refused at the amount check.
        withdraw.type(R.id.et_money, "150")
        withdraw.tap(R.id.tv_action)
        assertEquals("请输入提现金额", Kit.toast())
        // 80 passes the amount check although it is above the 50.0 balance extra, and stops only
        // at the missing card.
        withdraw.type(R.id.et_money, "80")
        withdraw.tap(R.id.tv_action)
        assertEquals("请选择提现银行卡", Kit.toast())
        // Neither refused tap may reach the backend.
        assertEquals(0, Kit.sent("api/withdrawal/withdrawal"))
    }

    @Test
    fun spendingHistoryListsTheRidesPaid() {
        Backend.answer("api/order/queryMyTravelRecord", """[{"money":12.0,"name":"快车","time":"2026-12-01 10:00"}]""")
        val wallet = wallet()
        wallet.tap(R.id.tv_record)
        val record = Kit.follow(wallet, RecordActivity::class.java)
        // The history asks for page 1 first.
        assertEquals("1", Kit.request("api/order/queryMyTravelRecord")["pageNum"])
        // The 12.0 in the answer is shown with two decimals.
        assertEquals("¥12.00", record.list().row(0).text(R.id.tv_price))
        assertEquals("快车", record.list().row(0).text(R.id.tv_name))
    }

    @Test
    fun redPacketsListTheirAmounts() {
        Backend.answer("api/redEnvelope/queryMyRedEnvelope", """[{"amount":5.0,"name":"新人红包"}]""")
        val wallet = wallet()
        wallet.tap(R.id.tv_red)
        val red = Kit.follow(wallet, RedPackageActivity::class.java)
        Kit.request("api/redEnvelope/queryMyRedEnvelope")
        assertEquals("¥5.00", red.list().row(0).text(R.id.tv_price))
        assertEquals("新人红包", red.list().row(0).text(R.id.tv_user))
    }

    @Test
    fun aBankCardIsDeleted() {
        Backend.answer("api/userAccount/getBindCardList", """[{"id":3,"bankName":"工商银行","bankCardCode":"6222020000001234","openAccountName":"张三"}]""")
        val cards = Kit.launch(BankListActivity::class.java)
        Kit.request("api/userAccount/getBindCardList")
        val row = cards.list(R.id.rv_card).row(0)
        // Only the last four of the 16 digits stay readable.
        assertEquals("XXXX XXXX XXXX 1234", row.text(R.id.tv_num))
        // A long press on the row root opens the delete dialog, and idle lets it attach before the
        // lookup.
        row.findViewById<android.view.View>(R.id.cl_root).performLongClick()
        Kit.idle()
        cards.supportFragmentManager.dialog<DialogFragment>("del").requireView().tap(R.id.tv_ok)
        assertEquals("3", Kit.request("api/userAccount/deleteBindCard")["id"])
        assertEquals("删除成功", Kit.toast())
        // After the success toast, the list holds no rows.
        assertEquals(0, cards.list(R.id.rv_card).adapter!!.itemCount)
    }

    @Test
    fun aBankCardIsAddedWithTheBranchPicked() {
        Backend.answer("api/userAccount/getAllCard", """[{"bankName":"工商银行","initial":"G","bankCode":"102"},{"bankName":"建设银行","initial":"J","bankCode":"105"}]""")
        Backend.answer("api/userAccount/getAllCardTwo", """[{"bankName":"工商银行临河支行","bankCode":"102153","drecCode":"102100"}]""")
        val cards = Kit.launch(BankListActivity::class.java)
        cards.tap(R.id.tv_action)
        val add = Kit.follow(cards, AddBankCardActivity::class.java)
        add.tap(R.id.tv_bank)
        val banks = Kit.follow(add, SelectBankActivity::class.java)
        Kit.request("api/userAccount/getAllCard")
        // Searching narrows the banks to the second one only.
        banks.type(R.id.et_search, "建设")
        assertEquals("建设银行", banks.list(R.id.lv_bank).row(0).text(R.id.tv_name))
        // Clearing the search restores the full list, so row 0 is again the first bank, whose code
        // "102" the branch query carries.
        banks.type(R.id.et_search, "")
        banks.list(R.id.lv_bank).row(0).performClick()
        val branches = Kit.follow(banks, SubBankActivity::class.java)
        assertEquals("102", Kit.request("api/userAccount/getAllCardTwo")["code"])
        branches.list(R.id.lv_bank).row(0).performClick()
        // Results are passed back one level at a time: branch list to bank list first, then bank
        // list to the add screen, which then shows the branch name.
        Kit.reply(banks, branches)
        Kit.reply(add, banks)
        assertEquals("工商银行临河支行", add.text(R.id.tv_bank))

        add.type(R.id.et_name, "张三")
        add.type(R.id.et_bank_num, "6222020000005678")
        add.type(R.id.et_phone, "13800000000")
        add.type(R.id.et_code, "654321")
        add.tap(R.id.tv_action)
        val sent = Kit.request("api/userAccount/bindCard")
        // The branch's bankCode is sent as bankBranchCode, and userId "7" is the id Kit.ready
        // stored.
        assertEquals(listOf("102153", "工商银行临河支行", "张三", "13800000000", "654321", "6222020000005678", "7"),
            listOf(sent["bankBranchCode"], sent["bankName"], sent["openAccountName"], sent["phone"], sent["code"], sent["bankCardCode"], sent["userId"]))
        // Confirming the bind dialog closes the add screen with RESULT_OK.
        add.supportFragmentManager.dialog<DialogFragment>("bind").requireView().tap(R.id.tv_ok)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        assert(add.isFinishing)
    }
}
