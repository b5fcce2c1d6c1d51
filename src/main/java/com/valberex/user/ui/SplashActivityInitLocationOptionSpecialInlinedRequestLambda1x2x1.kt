/*
 * Receives the list of business functions for the current city, adds it to the splash activity's
 * func list and starts MainActivity with isOpen true. Errors other than code 600 still start
 * MainActivity, with isOpen false. Code 600 clears login data and opens login instead.
 */
package com.valberex.user.ui

import android.util.Log

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.network.entity.Function

class SplashActivityInitLocationOptionSpecialInlinedRequestLambda1x2x1(private val activity:BaseActivity,
    private val showToast:Boolean,
    helper:RequestHelper,
    private val owner:CityListRequest
) :ResultDataSubscriber<ArrayList<Function>>(helper){

    override fun onSuccess(msg:String?, data: ArrayList<Function>?) {
        val functions = data
        Log.e("OKLog","当前城市业务模块${functions?.joinToString(separator = ",",transform = SplashActivityInitLocationOptionClosure1x1x1x1x1)}")
        // Null data adds nothing, so func can stay empty while startMain(true) still runs.
        owner.outer.outer.func.addAll(functions ?: arrayListOf())
        owner.outer.outer.startMain(true)
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code:Int, msg: String) {
        if (code == 600){
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        }else{
            super.onError(code, msg)
            owner.outer.outer.startMain(false)
        }
        activity.dismissDialog()
    }
}
