/*
 * Collects identity, bank and phone details for a withdrawal account and sends them either as a
 * first submission or as an update. The intent extra "data" picks the mode. When its
 * applicationStatus is "succeeded", initView fills and locks most fields, and the action button
 * calls updateInfo. Otherwise commitInfo validates every field. The bank choice and the two ID
 * card photos come back through onActivityResult by request code. Both submit paths disable
 * tv_action before sending.
 */
package com.valberex.user.ui

import android.app.Activity
import android.content.Intent

import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.isValidIdCard
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.visible

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.UserBankInfo
import com.valberex.user.ui.mine.SelectBankActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_withdraw_account.*

import org.jetbrains.anko.startActivityForResult

import top.zibin.luban.Luban

class WithdrawAccountActivity : TransparentStatusBarActivity() {

    /**
     * May be null when the intent has no "data" extra, and every mode check uses data?. so a
     * missing extra means a new submission.
     */
    private val data by lazy { intent.getParcelableExtra<UserBankInfo>("data") }
    private val phone by lazy { intent.getStringExtra("phone") }

    internal var frontImg = ""
    internal var frontToken = ""
    internal var backImg = ""
    internal var backToken = ""
    private var bankBranchCode = ""
    private var bankCode = ""
    internal val timer by lazy(WithdrawAccountActivityTimerClosure2(this))


    override fun initView() {
        // Approved record: fields are filled from data and most are disabled. The bank card number
        // and bank picker stay editable, and updateInfo reads them again.
        if (data?.applicationStatus == "succeeded") {
            et_name.setText(data.certificateName)
            et_name.isEnabled = false
            et_id_card.setText(data.certificateCode)
            et_id_card.isEnabled = false
            tv_date.text = data.certificateExpireTime
            tv_date.isEnabled = false
            tv_date.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            et_provider.setText(data.licenceIssuingAuthority)
            et_provider.isEnabled = false
            tv_bank.text = data.bankName
            // Kept in fields so updateInfo sends them unless a new bank is picked in
            // onActivityResult.
            bankBranchCode = data.bankBranchCode
            bankCode = data.bankCode
            et_bank_num.setText(data.bankCardCode)
            et_bank_name.setText(data.openAccountName)
            et_bank_name.isEnabled = false
            et_pwd.setText("123456")
            et_pwd.isEnabled = false
            et_phone.text = data.phone
            // Tokens and image URLs are taken from the stored record, and updateInfo sends these
            // fields without checking them.
            frontToken = data.idCardFrontPicture
            frontImg = data.imgUrl
            iv_front.setImageURI(frontImg)
            backToken = data.idCardReversePicture
            backImg = data.imgUrlOne
            iv_back.setImageURI(backImg)
            tv_success.visible()
            tv_action.text = "重新提交"
        }else{
            // New submission: only the phone from the intent extra "phone" is prefilled.
            et_phone.text = phone
        }
    }

    override fun setContentView() = R.layout.activity_withdraw_account

    override fun initClick() {
        tv_date.setOnClickListener(WithdrawAccountActivityInitClickClosure(this))
        // Request codes are 1 for the bank picker and 2 and 3 for the photos, and onActivityResult
        // routes on them.
        tv_bank.setOnClickListener { startActivityForResult<SelectBankActivity>(1) }
        tv_get_code.setOnClickListener(WithdrawAccountActivityInitClickClosure3(this))
        iv_front.setOnClickListener { startActivityForResult<SelectPhotoDialog>(2) }
        iv_back.setOnClickListener { startActivityForResult<SelectPhotoDialog>(3) }
        // The mode is checked on each click with the same applicationStatus test that initView
        // uses.
        tv_action.setOnClickListener {
            if(data?.applicationStatus == "succeeded"){
                updateInfo()
            }else{
                commitInfo()
            }
        }
    }

    /**
     * Checks run in screen order and return at the first failure with a single toast. Example: an
     * empty name together with a bad ID number shows only the name message.
     */
    private fun commitInfo() {
        val name = et_name.text.toString().let {
            if (it.isEmpty()) {
                myToast("请输入证件人姓名")
                return@commitInfo
            }
            it
        }
        val idCard = et_id_card.text.toString().let {
            if (!isValidIdCard(it)) {
                myToast("请输入正确的身份证号码")
                return@commitInfo
            }
            it
        }
        val date = tv_date.text.toString().let {
            if (it.isEmpty()) {
                myToast("请选择证件有效期")
                return@commitInfo
            }
            it
        }
        val provider = et_provider.text.toString().let {
            if (it.isEmpty()) {
                myToast("请填写发证机关")
                return@commitInfo
            }
            it
        }
        val bank = tv_bank.text.toString().let {
            if (it.isEmpty()) {
                myToast("请选择银行")
                return@commitInfo
            }
            it
        }
        val bankAccount = et_bank_num.text.toString().let {
            if (it.isEmpty()) {
                myToast("请输入银行卡号")
                return@commitInfo
            }
            it
        }
        val accountName = et_bank_name.text.toString().let {
            if (it.isEmpty()) {
                myToast("请输入开户名称")
                return@commitInfo
            }
            // Exact comparison with no trimming, so "A B" against "A  B" is rejected.
            if (it != name) {
                myToast("开户名称和证件人姓名不一致")
                return@commitInfo
            }
            it
        }
        val pwd = et_pwd.text.toString().let {
            // Only the length is checked, so "12ab34" passes.
            if (it.length != 6) {
                myToast("请填写6位交易授权码")
                return@commitInfo
            }
            it
        }
        val phone = et_phone.text.toString().let {
            if (it.isEmpty()) {
                myToast("请输入手机号码")
                return@commitInfo
            }
            if (!isValidPhone(it)) {
                myToast("手机号格式有误")
                return@commitInfo
            }
            it
        }
        val code = et_code.text.toString().let {
            if (it.length != 6) {
                myToast("请输入6位验证码")
                return@commitInfo
            }
            it
        }
        // An empty token blocks the submission, so both ID photos must be present.
        if (frontToken.isEmpty()) {
            myToast("请上传身份证正面照")
            return@commitInfo
        }
        if (backToken.isEmpty()) {
            myToast("请上传身份证反面照")
            return@commitInfo
        }
        // Blocks repeat taps while the request runs. The subscriber turns it back on only for
        // errors other than 600, and success closes the screen.
        tv_action.isEnabled = false
        // Many of these arguments are Strings, so swapping two of them would still compile; the
        // order must match addElectronicLedger.
        HttpManager.addElectronicLedger(bankBranchCode, bank, phone, code, bankAccount, frontToken, frontImg, backToken, backImg, bankCode, accountName, name, idCard, date, provider, pwd)
            .defaultScheduler()
            .subscribe(CommitInfoSubscriber(this, true, this, this, this))
    }

    /**
     * Only the card number, phone and code are validated. The name, ID card and date are read
     * straight from views that initView locked in this mode.
     */
    private fun updateInfo() {
        val bankAccount = et_bank_num.text.toString().let {
            if (it.isEmpty()) {
                myToast("请输入银行卡号")
                return@updateInfo
            }
            it
        }
        val phone = et_phone.text.toString().let {
            if (it.isEmpty()) {
                myToast("请输入手机号码")
                return@updateInfo
            }
            if (!isValidPhone(it)) {
                myToast("手机号格式有误")
                return@updateInfo
            }
            it
        }
        val code = et_code.text.toString().let {
            if (it.length != 6) {
                myToast("请输入6位验证码")
                return@updateInfo
            }
            it
        }
        tv_action.isEnabled = false
        // Unlike commitInfo, no issuing authority or trade password is sent.
        HttpManager.updateElectronicLedgerInfo(bankBranchCode, tv_bank.text.toString(), phone, code, bankAccount, frontToken, frontImg, backToken, backImg, bankCode, et_bank_name.text.toString(), et_name.text.toString(), et_id_card.text.toString(), tv_date.text.toString())
            .defaultScheduler()
            .subscribe(WithdrawAccountActivityUpdateInfoInlinedRequestClosure(this, true, this, this, this))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers or a null result are ignored, which keeps the earlier bank and photo
        // values.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Any request code except 1 falls to compression, and requestCode is passed to the
            // compress listener.
            when (requestCode) {
                1 -> {
                    tv_bank.text = data.getStringExtra("name")
                    // Missing extras become empty strings, so both code fields stay non-null.
                    bankBranchCode = data.getStringExtra("code")?:""
                    bankCode = data.getStringExtra("bankCode")?:""
                    }
                // 2 and 3: compress the picked ID card photo (front / back)
                else -> Luban.with(this)
                    .load(File(data.getStringExtra("path")))
                    .ignoreBy(100)
                    .setTargetDir(path)
                    .filter(WithdrawAccountActivityOnActivityResultClosure)
                    .setCompressListener(WithdrawAccountActivityOnActivityResultClosure2(this, requestCode)).launch()
            }
        }
    }

    override fun onDestroy() {
        // Stops the timer before teardown. Because timer is lazy, this call creates it if it was
        // never used.
        timer.cancel()
        super.onDestroy()
    }
}
