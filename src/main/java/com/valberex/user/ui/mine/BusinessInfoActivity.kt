/*
 * Collects a merchant application and submits it. The avatar and licence taps open
 * SelectPhotoDialog with request codes 1 and 2. onActivityResult uploads the returned path through
 * OSSUtil and stores the URL in headImg or license. The submit click checks those URLs and the
 * typed fields, then sends them through registeredMerchant. On success the screen opens
 * BusinessUnCheckActivity and finishes.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.BusinessInfo
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.utils.OSSUtil
import kotlinx.android.synthetic.main.activity_business_info.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 商家入驻：填写商家资料（名称、头像、地址、联系人、营业执照）并提交审核
 */
class BusinessInfoActivity : TransparentStatusBarActivity() {

    /**
     * Null when no "data" extra was passed, and then the form starts empty; only the name and
     * avatar are taken from it.
     */
    private val businessInfo by lazy { intent.getParcelableExtra<BusinessInfo>("data") }
    /**
     * Both URLs stay empty until a prefill or an upload sets them, and the submit click treats
     * empty as not yet uploaded.
     */
    private var headImg = ""
    private var license = ""

    override fun setContentView() = R.layout.activity_business_info

    override fun initView() {
        setTitle("商家入驻")
        businessInfo?.let {
            et_name.setText(it.name)
            headImg = it.headImg
            iv_avatar.setImageURI(headImg)
        }
    }

    override fun initClick() {
        iv_avatar.setOnClickListener { startActivityForResult<SelectPhotoDialog>(1) }
        iv_license.setOnClickListener { startActivityForResult<SelectPhotoDialog>(2) }
        // Checks run in form order and stop at the first failure with one toast, so an empty name
        // and an empty avatar give only the name message.
        tv_action.setOnClickListener {
            val name = et_name.text.toString()
            if (name.isEmpty()) {
                myToast("请输入商家名称")
                return@setOnClickListener
            }
            if (headImg.isEmpty()) {
                myToast("请上传商家头像")
                return@setOnClickListener
            }
            val address = et_address.text.toString()
            if (address.isEmpty()) {
                myToast("请输入商家地址")
                return@setOnClickListener
            }
            val contactName = et_contact.text.toString()
            if (contactName.isEmpty()) {
                myToast("请输入联系人")
                return@setOnClickListener
            }
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                myToast("请输入正确的手机号")
                return@setOnClickListener
            }
            if (license.isEmpty()) {
                myToast("请上传营业执照")
                return@setOnClickListener
            }
            // The button stays disabled while the request runs so a second tap cannot submit
            // twice; it is enabled again only on an error other than code 600.
            tv_action.isEnabled = false
            showDialog()
            // The arguments go in the order address, licence, contact, phone, name, avatar, which
            // is not the order of the form.
            HttpManager.registeredMerchant(address, license, contactName, phone, name, headImg).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        dismissDialog()
                        startActivity<BusinessUnCheckActivity>()
                        finish()
                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        // Code 600 toasts the re-login message, removes token, userId and noPhone
                        // from SPUtils and calls gotoLogin, leaving the button disabled.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                            tv_action.isEnabled = true
                        }
                        dismissDialog()
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getStringExtra("path")
        // A cancelled pick or a result without a path returns before any dialog is shown.
        if (resultCode != Activity.RESULT_OK || path.isNullOrEmpty()) return
        showDialog(canCancel = false)
        OSSUtil(this).uploadSingle(path, object : OSSUtil.OSSUploadCallBack() {
            override fun onFial(message: String?) {
                super.onFial(message)
                dismissDialog()
                myToast(message ?: "上传失败")
            }

            override fun onFinish(url: String) {
                super.onFinish(url)
                dismissDialog()
                // Request code 1 sets the avatar, and any other code sets the licence.
                if (requestCode == 1) {
                    headImg = url
                    iv_avatar.setImageURI(url)
                } else {
                    license = url
                    iv_license.setImageURI(url)
                }
            }
        })
    }
}
