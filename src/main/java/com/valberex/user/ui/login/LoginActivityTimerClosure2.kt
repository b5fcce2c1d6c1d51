/*
 * Builds a 60-second countdown that ticks every second for the tv_code view. Each tick writes the
 * remaining whole seconds into its text. When the countdown finishes, the label is restored and
 * the view is re-enabled.
 */
package com.valberex.user.ui.login

import android.os.CountDownTimer
import android.widget.TextView

import com.valberex.user.R

internal class LoginActivityTimerClosure2(
    private val activity: LoginActivity
) : () -> CountDownTimer {
    override fun invoke(): CountDownTimer {
        return object : CountDownTimer(60000L, 1000) {
            override fun onFinish() {
                val tvCode = activity.findViewById<TextView>(R.id.tv_code)
                tvCode.text = "获取验证码"
                val tvCode2 = activity.findViewById<TextView>(R.id.tv_code)
                tvCode2.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                val tvCode = activity.findViewById<TextView>(R.id.tv_code)
                // Integer division drops the fraction, so 45300 ms left shows 45.
                tvCode.text = "已发送" + millisUntilFinished / 1000 + "s"
            }
        }
    }
}
