/*
 * Handles the latest-version response. When the server's version is newer than 1.4.6 and marked
 * mandatory, it shows a blocking update dialog whose dismissal closes the splash. Otherwise, and
 * on errors other than code 600, it continues to the location step. A null response does neither,
 * so startup stops there.
 */
package com.valberex.user.ui

import androidx.core.os.bundleOf

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.entity.VersionData

class VersionCheckSubscriber(
    private val activity:BaseActivity,
    private val showToast:Boolean,
    helper:RequestHelper,
    val splash:SplashActivity,
    activity2:SplashActivity
) :ResultDataSubscriber<VersionData>(helper){

    override fun onSuccess(msg:String?, data: VersionData?) {
        val version = data
        if (version != null){
            // each part compared as a number (padded), so that 1.10.0 is newer than 1.4.6
            if (version.version.split(".").joinToString(".") { it.padStart(4, '0') } > "0001.0004.0006" && version.mandatory == "1"){
                val dialog = TipDialog()
                dialog.arguments = bundleOf(
                    "msg" to "当前版本已过期，请立即更新",
                    "ok" to "去更新",
                    "isAlert" to true
                )
                // Confirming opens the download link, and any dismissal then finishes the splash.
                dialog.setCallback(UpdateConfirmCallback(version, this))
                dialog.setDismissCallback(object : TipDialog.OnDismiss {
                    override fun onDismiss() {
                        splash.finish()
                    }

                })
                dialog.show(splash.getSupportFragmentManager(), "update")
            }else {
                splash.requestLocation()
            }
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code:Int,msg: String) {
        if (code == 600){
            super.onError(code,"您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        }else{
            super.onError(code,msg)
            // A failed version check does not block startup; it still moves on to location.
            splash.requestLocation()
        }
        activity.dismissDialog()
    }
}
