/*
 * Shows a cross-city order (request type 3) that is waiting for payment, and lets the user pay it
 * or cancel it before the payment window closes. On start it loads the order for the "id" extra.
 * On success it stores the order, queries the balance, fills the trip views and starts a countdown
 * from the order's insert time. The pay button opens a PayDialog whose callback calls pay.
 * Cancelling first asks the server for a fee, shows it in a TipDialog and calls cancelOrder only
 * on confirmation. Payment results arrive through the PayListener registration, onActivityResult
 * extras or an onResume re-query, and success finishes with RESULT_OK.
 */
package com.valberex.user.ui.crosscity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import androidx.core.os.bundleOf

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optDouble
import cn.sinata.xldutils.utils.parserTime

import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.PayDialog
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.trip.OrderDetailActivity
import com.valberex.user.utils.pay.PayListener
import com.valberex.user.utils.pay.PayUtil

import kotlinx.android.synthetic.main.activity_pay_cross.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class PayCrossActivity : TransparentStatusBarActivity(), PayListener {
    /**
     * Order id from the launching intent, 0 when the extra is absent; every request in this class
     * sends it together with type 3.
     */
    internal val id: Int by lazy { intent.getIntExtra("id", 0) }
    /**
     * Stays null until getData succeeds, so the pay button does nothing before then.
     */
    internal var order: Order? = null
    private var timer: CountDownTimer? = null
    /**
     * Built on first access by PayCrossActivityMPayDialogClosure2 with this activity, which
     * happens on the first pay tap.
     */
    internal val mPayDialog: PayDialog by lazy(PayCrossActivityMPayDialogClosure2(this))
    override fun setContentView() = R.layout.activity_pay_cross


    override fun initView() {
        setTitle("支付费用")
        showDialog()
        getData()
        // Paired with removePayListener in onDestroy, so payment callbacks stop once the activity
        // is destroyed.
        PayUtil.addPayListener(this)
    }

    override fun initClick() {
        tv_action.onClick {
            if (order != null) {
                mPayDialog.show(supportFragmentManager, "pay")
            }

        }
        tv_cancel.onClick {
            // The loading indicator stays up until the fee query answers; both onSuccess and
            // onError dismiss it.
            showDialog()
            HttpManager.cancelMoney(id, 3)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this@PayCrossActivity) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        // A missing data object or amount counts as 0.0, which picks the plain
                        // confirmation text; an amount of 5.0 instead puts a 5.0 fee notice into
                        // the message.
                        val amount = data?.optDouble("amount")?:0.0
                        TipDialog().apply {
                            arguments = bundleOf(
                                "msg" to if (amount==0.0)"您确定要取消该订单吗？"
                                else "占座成功以后取消订单\n将收取您${amount}元服务费",
                                "ok" to "确定取消",
                                "cancel" to "不取消"
                            )
                            callback = object : TipDialog.OnClickCallback {
                                override fun onOk() {
                                    cancelOrder()
                                }

                                override fun onCancel() {
                                }
                            }
                            show(supportFragmentManager, "money")
                        }
                        dismissDialog()

                    }

                    override fun isShowToast() = true

                    override fun onError(code: Int, msg: String) {
                        // Code 600 is treated as an expired login: the stored token, userId and
                        // noPhone values are cleared before going to login. The other two requests
                        // below handle it the same way.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token")
                                .remove("userId")
                                .remove("noPhone")
                                .apply()
                            gotoLogin()
                        } else super.onError(code, msg)
                        dismissDialog()
                    }

                })
        }
    }

    /**
     * Reached only from the TipDialog's onOk. On success it returns RESULT_OK and replaces this
     * screen with OrderDetailActivity for the same id and type 3.
     */
    internal fun cancelOrder() {
        HttpManager.cancelOrder(id, 3)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    setResult(Activity.RESULT_OK)
                    startActivity<OrderDetailActivity>(
                        "id" to id,
                        "type" to 3
                    )
                    finish()
                    dismissDialog()
                }

                override fun isShowToast() = true

                override fun onError(code: Int, msg: String) {
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token")
                            .remove("userId")
                            .remove("noPhone")
                            .apply()
                        gotoLogin()
                    } else super.onError(code, msg)
                    dismissDialog()
                }

            })
    }

    private fun getData() {
        HttpManager.queryOrderInfo(id, 3)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Order>(this) {
                override fun onSuccess(msg: String?, data: Order?) {
                    if (data != null) {
                        order = data
                        // Shows loading again for queryBalance before the indicator for this
                        // request is dismissed at the end of this method.
                        showDialog()
                        queryBalance()
                        tv_start.text = data.startAddress
                        tv_end.text = data.endAddress
                        // Takes the first six characters of travelTime, then a space and
                        // lineShiftTime.
                        tv_time.text = "${data.travelTime.substring(
                            0, 6
                        )} ${data.lineShiftTime}出发"
                        // An empty seatNumber means a whole-car booking. Otherwise each comma
                        // becomes a seat separator, so "3,4" becomes "3号，4号座位".
                        tv_count.text = String.format("%d人乘车：%s", data.peopleNumber, if (data.seatNumber.isEmpty()) "包车"
                        else String.format("%s号座位", data.seatNumber).replace(",", "号，"))
                        tv_driver.text = "${data.driverName}-${data.licensePlate}"
                        tv_remark.run {
                            // The remark row is hidden rather than left blank when there is no
                            // remark.
                            if (data.remark.isEmpty()) visibility = View.GONE
                            else {
                                visibility = View.VISIBLE
                                text = data.remark
                            }
                        }
                        // Called only after order is assigned, because startTimer dereferences
                        // order.
                        startTimer()
                    }
                    dismissDialog()

                }

                override fun isShowToast() = true

                override fun onError(code: Int, msg: String) {
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token")
                            .remove("userId")
                            .remove("noPhone")
                            .apply()
                        gotoLogin()
                    } else super.onError(code, msg)
                    dismissDialog()
                }

            })
    }

    internal fun startTimer() {
        val inTime = order!!.insertTime.parserTime()
        // the order stays payable for 30 minutes after it was created
        val time = inTime + 900*2 * 1000 - System.currentTimeMillis()
        // An already expired order shows a toast and closes the screen without starting a timer.
        if (time <= 0) {
            myToast("订单已失效，请重新下单")
            finish()
        } else {
            // The handle is kept so that onDestroy can cancel the countdown.
            timer = PayCrossActivityStartTimerClosure(this, time, time, 1000L).start()
        }
    }

    internal fun queryBalance() {
        HttpManager.queryBalance(id, 3)
            .defaultScheduler()
            .subscribe(PayCrossActivityQueryBalanceInlinedRequestClosure(this, true, this, this, this))
    }

    /**
     * A couponId or couponType of 0 means none and is sent as null.
     */
    internal fun pay(way: Int, couponId: Int, couponType: Int) {
        HttpManager.payTaxiOrder(
            id, way, 3,
            if (couponId == 0) null else couponId,
            if (couponType == 0) null else couponType
        ).defaultScheduler()
            .subscribe(PayCrossActivityPayInlinedRequestClosure(this, true, this, this, way))
    }

    /**
     * Leaves the screen open so the user can try paying again.
     */
    override fun onPayCancel() {
    }

    override fun onPaySuccess() {
        myToast("支付成功")
        // Hands the loaded order to the success screen.
        startActivity<PaySuccessActivity>("order" to order)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * onResume re-queries the order only while this is true. It clears the flag first, so one
     * return triggers exactly one query.
     */
    private var isGotoWx = false
    override fun onResume() {
        super.onResume()
        if (isGotoWx) {
            isGotoWx = false
            HttpManager.queryOrderInfo(id, 3)
                .defaultScheduler()
                .subscribe(PayCrossActivityOnResumeInlinedRequestClosure(this, true, this, this))
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        PayUtil.removePayListener(this)
        PayUtil.unregisterApp()
        // Stops the countdown so it cannot fire against a destroyed activity.
        timer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the three known "pay_result" values act; a missing intent, missing extras or any
        // other value is ignored.
        when (data?.extras?.getString("pay_result")) {
            "success" -> onPaySuccess()
            "cancel" -> onPayCancel()
            "fail" -> myToast("支付失败")
        }
    }

}
