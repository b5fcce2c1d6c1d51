/*
 * Bridges a ResultDataSubscriber to a BaseActivity. Successes run the stored callback and then
 * close the activity's dialog. Errors reach the base handler, and code 600 also clears three saved
 * session keys and calls gotoLogin.
 */
package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

class ActivityResultSubscriber56 : ResultDataSubscriber<Any> {
    private var success: (msg: String, data: Any?) -> Unit
    private var activity: BaseActivity
    private var showToast = false

    /**
     * @param showToast  是否提示错误信息给用户
     */
    constructor(success: (msg: String, data: Any?) -> Unit,activity:BaseActivity,
                showToast: Boolean,helper: RequestHelper?) : super(helper) {
        this.success = success
        this.activity = activity
        this.showToast = showToast
    }

    override fun onSuccess(msg: String, data: Any?) {
        success.invoke(msg,data)             //处理相对应逻辑
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            // Unlike the fragment subscribers, code 600 still reaches super.onError, but with a
            // fixed message in place of msg. This call comes before the keys are removed.
            super.onError(code, "您的身份已过期，请重新登录");
            SPUtils.instance().remove("token")
                    .remove("userId")
                    .remove("noPhone")
                    .apply()
            activity.gotoLogin()

        } else {
            super.onError(code, msg);

        }


        // This runs after either branch, so the dialog closes even after gotoLogin.
        activity.dismissDialog()
    }

}
