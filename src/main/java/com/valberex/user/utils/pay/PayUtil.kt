/*
 * Stand-in for the payment SDKs (WeChat Pay, Alipay, UnionPay cloud pay), which are not rebuilt here: every
 * payment it is asked to start answers unpaid, reported to the registered listeners as cancelled.
 */
package com.valberex.user.utils.pay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object PayUtil {
    private val listeners = ArrayList<PayListener>()
    private val handler = Handler(Looper.getMainLooper())

    fun addPayListener(listener: PayListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removePayListener(listener: PayListener) {
        listeners.remove(listener)
    }

    fun initWeChatPay(context: Context, appId: String) {
    }

    fun unregisterApp() {
    }

    fun aliPay(activity: Activity, orderInfo: String) = unpaid()

    fun cloudPay(activity: Activity, tn: String) = unpaid()

    fun weChatPay(info: PayInfo) = unpaid()

    private fun unpaid() {
        handler.post { ArrayList(listeners).forEach { it.onPayCancel() } }
    }
}
