/*
 * Shows a bottom-anchored payment sheet for a card: its original and current price, a choice of
 * payment method, and a pay button that reports the chosen method through Callback. When the view
 * is created it fetches the user's info to learn the balance, and it labels the balance option
 * with it. The pay button checks a balance payment against that fetched value before calling back
 * and closing. The card is read from the arguments under "data". setCallback has to be called
 * before the button is tapped, or the choice goes nowhere.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.SpanBuilder

import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Card
import com.valberex.user.network.entity.UserInfo

import kotlinx.android.synthetic.main.dialog_pay_card.*
import kotlinx.android.synthetic.main.dialog_pay_card.view.*

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class PayCardDialog : DialogFragment() {
    /**
     * Starts at the balance code, so tapping pay before any radio change is treated as a balance
     * payment.
     */
    private var payWay = 3//1：微信，2支付宝 3 余额 4 云闪付
    private val card: Card? by lazy { arguments?.getParcelable<Card>("data") }
    private var callback: Callback? = null
    /**
     * Stays 0.0 until queryUserInfo returns a non-null balance, so until then a balance payment is
     * refused for any positive price, e.g. a 9.90 price against 0.0.
     */
    var balance = 0.0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.dialog_pay_card, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window exists only once the dialog is created, so here it is made full width, sized
        // to its content and pinned to the bottom.
        dialog?.window?.run {
            setLayout(matchParent, wrapContent)
            setGravity(Gravity.BOTTOM)
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        card?.run {
            requireView().tv_origin.text = String.format("%.2f元", originalPrice.toDouble())
            // Sizes only the first three characters, the label in front of the amount.
            requireView().tv_money.text = SpanBuilder(String.format("现价：¥%.2f", sellingPrice.toDouble())).size(0, 3, 15).build()
            requireView().tv_action.text = String.format("立即支付%.2f元", sellingPrice.toDouble())
        }
        // The host must be a BaseActivity, which is also passed to the subscriber as its
        // RequestHelper.
        var activity=requireActivity()
        as BaseActivity
       HttpManager.queryUserInfo().defaultScheduler().subscribe(object :ResultDataSubscriber<UserInfo>(activity as RequestHelper){
           override fun onSuccess(msg: String?, data: UserInfo?) {
               data?.balance?.run {
                   balance=this
                   // Goes through the fragment's view with safe calls because the response may
                   // arrive after the view is destroyed.
                   this@PayCardDialog.view?.rb_balance?.text = String.format("余额（余额：%.2f元）", this)
               }

               activity.dismissDialog()
           }
           override fun isShowToast()=false
           override fun onError(code: Int, msg: String) {
               // Code 600 means the session expired: stored token, userId and noPhone are cleared
               // before sending the user to login.
               if (code == 600) {
                   super.onError(code, "您的身份已过期，请重新登录")
                   SPUtils.instance().remove("token")
                       .remove("userId")
                       .remove("noPhone")
                       .apply()
                   activity.gotoLogin()
               } else {
                   super.onError(code, msg)
               }
               // Each outcome, success or error, closes the activity's loading dialog.
               activity.dismissDialog()
           }
       })
        tv_action.setOnClickListener {
            // Balance payment needs OkApplication.isCould() to hold and a balance at least equal
            // to the selling price.
            if (payWay == 3 && !OkApplication.isCould()) {
                myToast("请先设置个人进件")
                return@setOnClickListener
            }
            if(payWay==3&&balance<card!!.sellingPrice.toDouble()){
                myToast("余额不足，请选择其他支付方式")
                return@setOnClickListener
            }
            callback?.onOk(payWay)
            // Allowing state loss lets the dialog close even after the host has saved its state.
            dismissAllowingStateLoss()
        }
        iv_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Any checked id other than the three listed, including the balance button, maps to 3.
        rg_pay.setOnCheckedChangeListener { group, checkedId ->
            payWay =
            when (checkedId) {
                R.id.rb_ali -> {
                    2
                }
                R.id.rb_wx -> {
                    1
                }
                R.id.rb_cloud -> {
                    4
                }
                else -> {
                    3
                }
            }
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onOk(way: Int)
    }

}
