package com.valberex.user.ui.crosscity

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

/**
 * A request of an activity that wants only the data on success and the message on failure; an expired
 * login (600) clears it and opens the login. Unless the request is a swipe refresh, it closes the
 * activity's loading dialog when it ends.
 */
abstract class SimpleRequestSubscriber<T>(val activity: BaseActivity, private val isSwipeRefresh: Boolean = false) :
    ResultDataSubscriber<T>(activity) {

    abstract fun onSuccess(data: T)

    open fun onFailed(message: String?) {
    }

    override fun onSuccess(msg: String?, data: T) {
        if (!isSwipeRefresh) activity.dismissDialog()
        onSuccess(data)
    }

    override fun onError(code: Int, msg: String) {
        if (!isSwipeRefresh) activity.dismissDialog()
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
            onFailed(msg)
        }
    }
}
