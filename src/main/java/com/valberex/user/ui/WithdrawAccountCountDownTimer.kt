/*
 * Drives the get-code button: each tick shows the remaining whole seconds, and at the end the
 * label is reset and the button enabled again.
 */
package com.valberex.user.ui

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView
import com.valberex.user.R

@SuppressLint("SetTextI18n")
class WithdrawAccountCountDownTimer(private val factory: WithdrawAccountActivityTimerClosure2, millis: Long, interval: Long) : CountDownTimer(millis, interval) {
    override fun onFinish() {
        factory.activity.findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
        factory.activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the fraction, so 59,400 ms left shows 59 and 400 ms shows 0.
        factory.activity.findViewById<TextView>(R.id.tv_get_code).text = "已发送${millisUntilFinished / 1000}s"
    }

}
