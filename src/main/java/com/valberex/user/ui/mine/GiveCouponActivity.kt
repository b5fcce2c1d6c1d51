/*
 * Lets the user look up a recipient by phone number and give them the coupon whose id arrives in
 * the "id" intent extra. The search button checks the number and queries the user. A non-zero
 * returned id is stored in userId, shows the recipient's avatar and nickname, and enables the give
 * button. The give button asks for confirmation in a TipDialog, then sends the coupon id and
 * userId. On success an alert is shown, and dismissing it returns RESULT_OK and closes the screen.
 * Both requests handle error code 600 by clearing stored login keys and opening login.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.visible
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.AlertDialog
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.UserInfo
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_give_coupon.*

class GiveCouponActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int = R.layout.activity_give_coupon

    // Coupon id to give; 0 if the extra is missing.
    private val id by lazy { intent.getIntExtra("id", 0) }

    override fun initView() {
        title = "选择赠送人"
    }

    // Recipient id from the last search that returned data; 0 means no recipient, which is also
    // the state before any search.
    @get:JvmName("receiverUserId") // Context has a getUserId() of its own
    var userId = 0

    override fun initClick() {
        tv_search.setOnClickListener {
            val s = et_phone.text.toString()
            // Stops before any request when the text fails the phone check, so no loading dialog
            // is shown.
            if(!s.isValidPhone()) {
                myToast("请输入正确的手机号")
                return@setOnClickListener
            }
            showDialog()
            HttpManager.queryUser(s).defaultScheduler().subscribe(object : ResultDataSubscriber<UserInfo>(this) {
                override fun onSuccess(msg: String?, data: UserInfo?) {
                    // With null data only the dialog dismissal below runs, so the previous
                    // recipient, userId and button state stay as they were.
                    data?.apply {
                        userId = data.id
                        // A returned id of 0 is treated as not found: the header is hidden and the
                        // give button disabled, so giving can't proceed with userId 0.
                        if(userId != 0) {
                            fl_header.visible()
                            tv_name.visible()
                            iv_avatar.setImageURI(avatar)
                            tv_name.text = nickName
                            tv_action.isEnabled = true
                        } else {
                            myToast("未找到该用户，请重新查询")
                            fl_header.gone()
                            tv_name.gone()
                            tv_action.isEnabled = false
                        }
                    }

                    dismissDialog()
                }

                override fun isShowToast(): Boolean = true
                override fun onError(code: Int, msg: String) {
                    // Code 600 replaces the message with a re-login prompt, removes the token,
                    // userId and noPhone keys from SPUtils storage and opens login; any other code
                    // keeps the server message.
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance()
                                .remove("token")
                                .remove("userId")
                                .remove("noPhone")
                                .apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                    }
                    dismissDialog()
                }
            })
        }
        tv_action.setOnClickListener {
            TipDialog().apply {
                arguments = bundleOf("msg" to "是否确定赠送优惠券？赠送成功后优惠券无法退还！")
                setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        showDialog()
                        // Disabled before the request so repeated taps can't send the coupon
                        // twice; only a non-600 error turns it back on.
                        this@GiveCouponActivity.tv_action.isEnabled = false
                        // The id must be qualified with this@GiveCouponActivity because inside
                        // TipDialog.apply a bare id resolves to the Fragment's own id.
                        HttpManager.giveCoupon(this@GiveCouponActivity.id, userId).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this@GiveCouponActivity) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                AlertDialog().apply {
                                                    arguments = bundleOf(
                                                            "msg" to "赠送成功，优惠券已经实时赠送给您的好友！",
                                                            "isAlert" to true
                                                    )
                                                    setDismissCallback(object : AlertDialog.OnDismiss {
                                                        override fun onDismiss() {
                                                            // The result is set only after the user dismisses
                                                            // the success alert, just before the screen closes.
                                                            setResult(Activity.RESULT_OK)
                                                            finish()
                                                        }
                                                    })
                                                }.show(supportFragmentManager, "success")
                                dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true
                            override fun onError(code: Int, msg: String) {
                                if (code == 600) {
                                    super.onError(code, "您的身份已过期，请重新登录")
                                    SPUtils.instance()
                                            .remove("token")
                                            .remove("userId")
                                            .remove("noPhone")
                                            .apply()
                                    // On 600 the button stays disabled because the screen is
                                    // heading to login.
                                    gotoLogin()
                                } else {
                                    super.onError(code, msg)
                                    this@GiveCouponActivity.tv_action.isEnabled = true
                                }
                                dismissDialog()
                            }
                        })
                    }

                    // Cancelling sends nothing, and the give button stays enabled for another try.
                    override fun onCancel() {
                    }
                })
            }.show(supportFragmentManager, "tip")
        }
    }
}
