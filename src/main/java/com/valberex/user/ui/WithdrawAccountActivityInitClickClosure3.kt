/*
 * Handles the get-code click by checking the number typed in et_phone, disabling tv_get_code, and
 * requesting a code through HttpManager.getBankCode, with the result going to
 * WithdrawAccountSendCodeSubscriber.
 */
package com.valberex.user.ui

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.network.HttpManager

class WithdrawAccountActivityInitClickClosure3(val activity: WithdrawAccountActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val phone = activity.findViewById<TextView>(R.id.et_phone).text.toString()
        // An invalid number only shows a toast; no request is sent and the button stays enabled.
        if (!phone.isValidPhone()) {
            activity.myToast("请输入正确手机号")
            return
        }
        // Disabled before the request so further taps are ignored; the subscriber or the countdown
        // turns it back on.
        activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = false
        HttpManager.getBankCode(phone)
                .defaultScheduler()
                .subscribe(WithdrawAccountSendCodeSubscriber(activity, true, activity, this, this))
    }
}
