/*
 * Shows the details of a cancelled trip order. On view setup it requests the order by the id and
 * type from the launching intent. On success it fills the address, time, cancelling party, fee,
 * reason and remark views. On failure it reports the error, and for code 600 it also clears saved
 * login keys and opens login.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_order_cancel_detail.*

//订单取消详情
class OrderCancelDetailActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int = R.layout.activity_order_cancel_detail

    // Both extras default to 0 when absent, and are read lazily on first use inside getData.
    private val id by lazy { intent.getIntExtra("id", 0) }
    private val type by lazy { intent.getIntExtra("type", 0) }

    override fun initView() {
        setTitle("订单详情")
        getData()
    }

    override fun initClick() {

    }

    private fun getData() {
        HttpManager.queryOrderInfo(id, type).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Order>(this) {
                    override fun onSuccess(msg: String?, data: Order?) {
                        data?.let {
                            tv_start.text = it.startAddress
                            tv_end.text = it.endAddress
                            tv_time.text = it.travelTime
                            // driverCancle wins over cancelUserType, e.g. driverCancle 0 with
                            // cancelUserType 2 gives the back-office text, and any value other
                            // than 1 or 2 falls to the dispatch text.
                            tv_side.text = if (it.driverCancle == 1) "司机取消" else if (it.cancelUserType == 1) "用户取消" else if (it.cancelUserType == 2) "后台取消" else "调度取消"
                            // Always two decimals, e.g. 5.0 shows as 5.00.
                            tv_money.text = String.format("%.2f", it.cancelMoney)
                            tv_reason.text = it.cancelReason
                            // An empty remark shows a placeholder rather than a blank field.
                            tv_describe.text = if (it.cancelRemark.isEmpty()) "无" else it.cancelRemark
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            // Removes token, userId and noPhone in one chained edit before
                            // gotoLogin runs.
                            SPUtils.instance().remove("token")
                                    .remove("userId")
                                    .remove("noPhone")
                                    .apply()
                            gotoLogin()
                        } else
                            super.onError(code, msg)
                        // Runs after both branches, so the loading dialog closes on any error.
                        dismissDialog()
                    }
                })
    }
}
