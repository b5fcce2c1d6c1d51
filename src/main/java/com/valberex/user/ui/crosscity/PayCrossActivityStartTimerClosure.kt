/*
 * Counts down the time left to pay for a cross-city order. On each tick it rewrites the timer
 * text, and when time runs out it closes PayCrossActivity with an expiry toast.
 */
package com.valberex.user.ui.crosscity

import android.os.CountDownTimer
import android.widget.TextView

import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.SpanBuilder

import com.valberex.user.R

class PayCrossActivityStartTimerClosure internal constructor(
    private val payActivity: PayCrossActivity,
    private val offset: Long,
    millisInFuture: Long,
    countDownInterval: Long
) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        payActivity.myToast("订单已失效，请重新下单")
        payActivity.finish()
    }

    override fun onTick(millisUntilFinished: Long) {
        val textView = payActivity.findViewById<TextView>(R.id.tv_timer)
        // Whole seconds are split into minutes and zero-padded seconds: 125000 ms gives 125 s,
        // shown as 2分05秒. The first five characters take the text colour.
        val s = (millisUntilFinished / 1000)
        val build = SpanBuilder(
            "支付剩余：${s / 60}分${"%02d".format(
                s % 60
            )}秒"
        )
            .color(payActivity, 0, 5, R.color.textColor)
            .build()
        textView.text = build
    }

}
