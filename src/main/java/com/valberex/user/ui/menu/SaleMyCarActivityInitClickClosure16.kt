/*
 * Click action that asks HttpManager for H5 content 20 and opens H5Activity, using the returned
 * content as its url along with a fixed title. A failure goes through the same handling as the
 * other requests on this screen: code 600 clears the stored session and goes to login.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.H5Activity
import org.jetbrains.anko.internals.AnkoInternals

internal class SaleMyCarActivityInitClickClosure16(private val activity: SaleMyCarActivity) : Function0<Unit> {
    override fun invoke() {
        HttpManager.getH5(20).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(activity) {
            override fun onSuccess(msg: String?, data: JsonObject?) {
                // A null reply or a missing content field falls back to an empty url instead of
                // stopping the launch.
                val s = data?.optString("content") ?: ""
                AnkoInternals.internalStartActivity(activity, H5Activity::class.java, arrayOf("url" to s, "title" to "汽车售卖协议"))
                activity.dismissDialog()
            }

            override fun isShowToast(): Boolean {
                // Returns true unconditionally, unlike the other subscribers here, which take this
                // flag from their constructor.
                return true
            }

            override fun onError(code: Int, msg: String) {
                // 600: login expired, clear the stored session and ask for a new login
                if (code == 600) {
                    super.onError(code, "您的身份已过期，请重新登录")
                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                    activity.gotoLogin()
                } else super.onError(code, msg)
                // The dialog is dismissed on both error paths, as well as on success, so the
                // loading dialog does not stay up after a failure.
                activity.dismissDialog()
            }
        })
    }

}
