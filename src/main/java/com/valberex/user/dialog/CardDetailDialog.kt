/*
 * Shows a bottom-sheet dialog with one card's details from the fragment arguments, then fetches
 * fuller card data to fill in rules, coupons and usable hours. Payment results come back by two
 * routes: PayUtil calls the PayListener methods directly, and EventBus delivers a String to
 * payResult, which maps it onto the same handlers. Both the EventBus registration and the pay
 * listener are added in onViewCreated and removed in onDismiss, so every registration is paired
 * with a teardown. A successful purchase notifies the Callback set through setCallback and closes
 * the dialog.
 */
package com.valberex.user.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Card
import com.valberex.user.utils.pay.PayListener
import com.valberex.user.utils.pay.PayUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk27.coroutines.onClick

class CardDetailDialog : DialogFragment(), PayListener {
    private var callback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A frameless style on the custom Dialog theme; the window's size and position are set
        // later in onActivityCreated.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_card, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog window exists only after onCreate, so the full-width, bottom-anchored layout
        // is applied here rather than in onCreate.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * This is null when the "data" argument is missing, but getData dereferences it with !!, so
     * callers must always pass a Card that has an id.
     */
    val card by lazy { arguments?.getParcelable<Card>("data") }
    /**
     * With no "type" argument, getInt yields 0, which falls to the else branch and leaves the type
     * label empty.
     */
    private val type by lazy { arguments?.getInt("type") }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be matched by the unregister in onDismiss, or a second registration of this
        // instance would throw.
        EventBus.getDefault().register(this@CardDetailDialog)
        requireView().findViewById<TextView>(R.id.tv_type).text = when (type) {
            1 -> "快车"
            2 -> "出租车"
            3 -> "跨城出行"
            4 -> "同城物流"
            5 -> "跨城物流"
            else -> ""
        }
        card?.apply {
            requireView().findViewById<TextView>(R.id.tv_title).text = name
            // For the logistics types 4 and 5, the substring "打车" in cardInfo is swapped for "寄件"
            // before the city name is appended after "|".
            requireView().findViewById<TextView>(R.id.tv_describe).text = String.format("%s|%s可用", if (type == 5 || type == 4) cardInfo.replace("打车", "寄件") else cardInfo, cityName)
            requireView().findViewById<TextView>(R.id.tv_origin).text = String.format("原价:%.2f元", originalPrice.toDouble())
            requireView().findViewById<TextView>(R.id.tv_price).apply {
                text = String.format("现价:%.2f元", sellingPrice.toDouble())
            }
            requireView().findViewById<TextView>(R.id.tv_pay).text = String.format("立即支付%.2f元", sellingPrice.toDouble())
            requireView().findViewById<TextView>(R.id.tv_detail).text = String.format("购买后%s\n%s可用", cardInfo, cityName)
        }

        // The WebView is configured before getData runs, so the HTML note loaded on success
        // already has JavaScript and DOM storage enabled.
        requireView().findViewById<WebView>(R.id.tv_rule).apply {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.defaultTextEncodingName = "utf-8"
            settings.domStorageEnabled = true
            webChromeClient = object : WebChromeClient() {}
            webViewClient = object : WebViewClient() {}
        }

        getData()

        // The listener is removed in onDismiss, so PayUtil stops calling back into a dismissed
        // fragment.
        PayUtil.addPayListener(this)

        requireView().findViewById<TextView>(R.id.tv_cancel).onClick {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_pay).onClick(handler = CardDetailDialogOnViewCreatedClosure5(this))
    }

    private fun getData() {
        // Throws if the card or its id is null; both come from the fragment arguments.
        val taxiCardInfo = HttpManager.getTaxiCardInfo(card!!.id!!)
        val baseActivity = requireActivity() as BaseActivity
        taxiCardInfo
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Card>(baseActivity as RequestHelper) {
                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(msg: String?, data: Card?) {
                        // The response can arrive after the dialog's view is gone; requireView
                        // would then throw, so only the loading dialog is hidden.
                        if (this@CardDetailDialog.view == null) {
                            baseActivity.dismissDialog()
                            return
                        }
                        data!!.apply {
                            // The note is placed in an HTML body whose styles cap images and the
                            // body at the screen width.
                            requireView().findViewById<WebView>(R.id.tv_rule).loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>$note", "text/html; charset=utf-8", "utf-8", null)
                            // Each coupon row is appended to ll_coupon without clearing it first,
                            // so a second successful load would duplicate the rows.
                            couponList.forEach {
                                val inflate = layoutInflater.inflate(R.layout.item_card_coupon, requireView().findViewById(R.id.ll_coupon), false)
                                inflate.findViewById<TextView>(R.id.tv_title_coupon).text = it.couponName
                                // Type 2 shows a minimum-spend text built from fullMoney and
                                // money; any other type shows a flat deduction. userType 0
                                // replaces cardRangeStr with a fixed no-threshold label.
                                inflate.findViewById<TextView>(R.id.tv_range).text = if (it.type == 2) String.format("%s满%.2f元减%.2f元", if (it.userType == 0) "无门槛" else it.cardRangeStr, it.fullMoney, it.money) else String.format("%s%.2f元抵扣券", if (it.userType == 0) "无门槛" else it.cardRangeStr, it.money)
                                inflate.findViewById<AppCompatTextView>(R.id.tv_money).text = String.format("%.2f", it.money)

                                requireView().findViewById<LinearLayout>(R.id.ll_coupon).addView(inflate)
                            }
                            // An empty list, or a first range spanning the whole day, shows the
                            // all-day label instead of listing the ranges.
                            if (timeQuantum.isNullOrEmpty() || timeQuantum[0] == "00:00:00 - 23:59:59") {
                                requireView().findViewById<TextView>(R.id.tv_deadline).text = "全天可用"
                            } else {
                                // Two time ranges per line: even entries end with a space, odd ones with a line break
                                val toString = timeQuantum.joinToString(separator = "") { it.replace(" ", "") + if (timeQuantum.indexOf(it) % 2 == 0) " " else "\n" }
                                // For example, ["08:00 - 12:00", "14:00 - 18:00", "19:00 - 21:00"]
                                // joins to "08:00-12:00 14:00-18:00\n19:00-21:00 "; dropping the
                                // last character removes the trailing space before the suffix is
                                // added.
                                requireView().findViewById<TextView>(R.id.tv_deadline).text = toString.substring(0, toString.length - 1) + "可用"
                            }
                            baseActivity.dismissDialog()
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        // Code 600 means the session has expired. The stored token, userId and
                        // noPhone keys are cleared before the app navigates to login.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            baseActivity.gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                        // The loading dialog is hidden on both error paths.
                        baseActivity.dismissDialog()
                    }
                })
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Undoes the registrations made in onViewCreated, then lets DialogFragment finish the
     * dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
        EventBus.getDefault().unregister(this)
        super.onDismiss(dialog)
    }

    override fun onPaySuccess() {
        myToast("购买成功")
        // Always reports (1, 1) to the callback, whatever card or coupon was shown.
        callback?.onOk(1, 1)
        dismissAllowingStateLoss()
    }

    override fun onPayCancel() {
        myToast("取消支付")
    }

    @Subscribe
    fun payResult(rst: String) {
        when (rst) {
            "success" -> {
                onPaySuccess()
            }
            "cancel" -> {
                onPayCancel()
            }
            "fail" -> {
                myToast("支付失败")
            }
        }
    }

    interface Callback {
        fun onOk(way: Int, couponId: Int)
    }
}
