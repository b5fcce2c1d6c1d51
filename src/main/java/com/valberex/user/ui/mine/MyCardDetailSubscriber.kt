/*
 * Handles the card-info response for MyCardDetailActivity by writing straight into that activity's
 * views. On success it appends one inflated row per coupon to ll_coupon, loads the card's note as
 * HTML into the rules WebView, and sets tv_type_1 to the usable time windows. On error code 600 it
 * clears the stored login and opens the login screen. Success with data, a null body and errors
 * all end by dismissing the activity's dialog.
 */
package com.valberex.user.ui.mine

import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.network.entity.Card

/**
 * activity is used for dialogs and the login redirect, while detailActivity owns the views that
 * get filled.
 */
class MyCardDetailSubscriber(
    private val activity: BaseActivity,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val detailActivity: MyCardDetailActivity
) : ResultDataSubscriber<Card>(helper) {

    override fun onSuccess(msg: String?, data: Card?) {
        data?.apply {
            val list = detailActivity.findViewById<LinearLayout>(R.id.ll_coupon)
            couponList?.forEach {
                val coupon = detailActivity.layoutInflater.inflate(
                    R.layout.item_my_card_coupon,
                    list,
                    false
                )
                coupon.findViewById<TextView>(R.id.tv_title_coupon).text = it.couponName
                // Type 2 is a threshold coupon: fullMoney 20 and money 5 give "…满20.00元减5.00元".
                // Any other type reads as a flat deduction. userType 0 swaps the range text for
                // the no-threshold label.
                coupon.findViewById<TextView>(R.id.tv_range).text =
                    if (it.type == 2)
                        String.format(
                            "%s满%.2f元减%.2f元",
                            if (it.userType == 0) "无门槛" else it.cardRangeStr,
                            it.fullMoney,
                            it.money
                        )
                    else
                        String.format(
                            "%s%.2f元抵扣券",
                            if (it.userType == 0) "无门槛" else it.cardRangeStr,
                            it.money
                        )
                coupon.findViewById<AppCompatTextView>(R.id.tv_money).text =
                    String.format("%.2f", it.money)
                list.addView(coupon)
            }
        }

        // Coupons are handled first inside data?.apply, so a null body only closes the dialog.
        if (data == null) {
            activity.dismissDialog()
            return
        }

        // The note is appended after a head whose viewport and styles cap images and body at the
        // screen width.
        detailActivity.findViewById<WebView>(R.id.tv_rule)
            .loadDataWithBaseURL(
                null, "<html>" +
                        "<head>" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />" +
                        "<style>img{max-width:100% !important;height:auto !important;}</style>" +
                        "<style>body{max-width:100% !important;}</style>" +
                        "</head>" +
                        "<body>" + data!!.note,
                "text/html; charset=utf-8", "utf-8", null
            )

        // If the first window spans the whole day, the all-day label is shown instead of a list.
        if(!data.timeQuantum.isNullOrEmpty()&&data.timeQuantum[0]!="00:00:00 - 23:59:59"){
            // Spaces are stripped, entries at even indices get a trailing space and odd ones a
            // newline, so windows print two per line. For example, ["08:00:00 - 10:00:00",
            // "14:00:00 - 16:00:00"] becomes "08:00:00-10:00:00 14:00:00-16:00:00\n", and the
            // substring below drops that last separator before "可用" is added.
            val quantum = data.timeQuantum.joinToString(separator = "") {
                it.replace(" ", "") + (if (data.timeQuantum.indexOf(it) % 2 == 0) " " else "\n")
            }
            detailActivity.findViewById<TextView>(R.id.tv_type_1).text =
                quantum.substring(0, quantum.length - 1)+"可用"
        }else{
            detailActivity.findViewById<TextView>(R.id.tv_type_1).text = "全天可用"
        }

        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // Code 600 is treated as an expired session: the re-login message is shown, the token,
        // userId and noPhone keys are removed, and the login screen opens.
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else
            super.onError(code, msg)
        activity.dismissDialog()
    }

}
