/*
 * Shows a paged list of orders for one category and opens a screen for a tapped order, chosen by
 * its category and state. The category comes from the fragment arguments that newInstance sets.
 * Loading starts on first visibility: the fragment registers with EventBus, wires the adapter and
 * fetches the first page, in that order. Pull-to-refresh, a RESULT_OK return from a detail screen
 * and a successful payment each reset page to 1 and fetch again. Adapter callbacks start payments
 * through pay, and payment results arrive later as EventBus string events.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.crosscity.PayCrossActivity
import com.valberex.user.ui.trip.OrderCancelDetailActivity
import com.valberex.user.ui.trip.OrderDetailActivity
import com.valberex.user.ui.trip.OrderDetailWithMapActivity
import com.valberex.user.ui.trip.TripActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.support.v4.startActivityForResult

@Suppress("LocalVariableName", "DEPRECATION", "UNREACHABLE_CODE")
class TripOrderFragment : BaseFragment() {

    companion object {
        /**
         * Category codes. They are stored under the "type" argument and sent with each list and
         * payment request.
         */
        const val TYPE_SPECIAL = 1
        const val TYPE_TAXI = 2
        const val TYPE_CROSS = 3
        const val TYPE_LOGISTICS_SAME = 4
        const val TYPE_LOGISTICS_CROSS = 5
        const val TYPE_CHARTER = 6
        fun newInstance(type: Int): TripOrderFragment {
            return TripOrderFragment().apply {
                arguments = bundleOf("type" to type)
            }
        }
    }

    override fun contentViewId(): Int = R.layout.base_recyclerview_layout

    /**
     * A missing arguments bundle or key falls back to TYPE_TAXI (2).
     */
    internal val type by lazy { arguments?.getInt("type", TYPE_TAXI) ?: TYPE_TAXI }
    /**
     * Resolved on first access, so the fragment's view must already exist; onFirstVisibleToUser is
     * the first place that reads it.
     */
    internal val lvList by lazy { view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshRecyclerLayout }
    internal val datas = ArrayList<Order>()
    internal val adapter: HFRecyclerAdapter<Order> by lazy(TripOrderFragmentAdapterClosure2(this))
    /**
     * Pages are 1-based. Refresh resets page to 1, and load-more increments it before fetching, so
     * the first load-more asks for page 2.
     */
    internal var page = 1

    override fun onFirstVisibleToUser() {
        // Paired with the unregister in onDestroy so that onPayResult receives pay events.
        EventBus.getDefault().register(this)
        lvList.layoutManager = LinearLayoutManager(activity)
        lvList.adapter = adapter
        lvList.setOnRefreshListener(object :SwipeRefreshRecyclerLayout.OnRefreshListener{
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }
        })
        // Shows the spinner before the first fetch, since the refresh listener does not fire for
        // this programmatic load.
        lvList.isRefreshing = true
        getData()
        // Every target is opened with request code 1, so any screen that returns RESULT_OK makes
        // onActivityResult reload the list.
        adapter.setOnItemClickListener { _, position ->
            val order = datas[position]
            when (type) {
                TYPE_SPECIAL, TYPE_TAXI -> {
                    // The branches are checked in order. For example, a taxi order in state 3
                    // opens TripActivity, one in state 12 opens OrderDetailActivity and one in
                    // state 9 falls to the map detail screen.
                    when(order.state){
                        in 1..6 -> startActivityForResult<TripActivity>(1, "id" to order.orderId,"type" to order.orderType)
                        10 -> startActivityForResult<OrderCancelDetailActivity>(1, "id" to order.orderId,"type" to order.orderType)
                        11 -> startActivityForResult<TripActivity>(1, "id" to order.orderId,"type" to order.orderType)
                        7,12->startActivityForResult<OrderDetailActivity>(1, "id" to order.orderId,"type" to order.orderType)
                        else -> startActivityForResult<OrderDetailWithMapActivity>(1, "id" to order.orderId,"type" to order.orderType)
                    }
                }
                TYPE_CROSS -> {
                    when(order.state){
                        in 1..6 -> startActivityForResult<TripActivity>(1, "id" to order.orderId,"type" to order.orderType)
                        // A cross-city order in state 7 goes to payment and receives only the
                        // order id, not its type.
                        7 -> startActivityForResult<PayCrossActivity>(1, "id" to order.orderId)
                        10 -> startActivityForResult<OrderCancelDetailActivity>(1, "id" to order.orderId,"type" to order.orderType)
                        11 -> startActivityForResult<TripActivity>(1, "id" to order.orderId,"type" to order.orderType)
                        12 -> startActivityForResult<OrderDetailActivity>(1, "id" to order.orderId,"type" to order.orderType)
                        else -> startActivityForResult<OrderDetailWithMapActivity>(1, "id" to order.orderId,"type" to order.orderType)
                    }
                }
                else -> {}
            }
        }
    }

    private fun getData(){
        // Sends the current page and category; the subscriber built from this fragment handles the
        // response.
        HttpManager.myOrderList(page, type).defaultScheduler()
                .subscribe(TripOrderFragmentGetDataInlinedRequestByFClosure(this,true,this,this,this))

    }

    /**
     * Picks one of three requests. A nonzero money pays a thank-you fee; otherwise an order in
     * state 8 pays the logistics difference, and any other state pays the order itself. For
     * example, pay(1, 2) on an order in state 8 calls payOrderLogisticsSpread.
     */
    internal fun pay(way: Int, position: Int, couponId: Int = 0, couponType:Int = 0,money:Double=0.0){
        val order = datas[position]
        if (money != 0.0){
            HttpManager.payThankYouFee(money,order.orderId,way,type).defaultScheduler()
                    .subscribe(TripOrderFragmentPayInlinedRequestByFClosure(this,true,this,this,way))
        }else{
            if (order.state == 8){
                HttpManager.payOrderLogisticsSpread(order.orderId,way).defaultScheduler()
                        .subscribe(TripOrderFragmentPayInlinedRequestByFClosure2(this,true,this,this,way))
            }else{
                // A coupon id or type of 0 means none, and it is sent as null.
                HttpManager.payTaxiOrder(order.orderId, way,type,if (couponId == 0) null else couponId,if (couponType==0) null else couponType).defaultScheduler()
                        .subscribe(TripOrderFragmentPayInlinedRequestByFClosure3(this,true,this,this,way))
            }
        }
    }
    /**
     * 取消包车订单
     */
    internal fun cancelCharterOrder(position: Int){
        // Asks for confirmation first; the callback keeps the list position so it can act on the
        // same order.
        val dialog = TipDialog()
        dialog.arguments = bundleOf("msg" to "是否确认取消订单？")
        dialog.setCallback(TripOrderFragmentCancelCharterOrderClosure(this, position))
        dialog.show(fragmentManager?:throw NullPointerException(),"cancel")
    }

    private var isGotoWx = false

    fun onPaySuccess(){
        lvList.isRefreshing = true
        page=1
        getData()
    }

    fun onPayCancel(){

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other result codes leave the list unchanged.
        if (resultCode == Activity.RESULT_OK){
            lvList.isRefreshing = true
            page = 1
            getData()
        }
    }

    internal var isPaied = false
    override fun onResume() {
        super.onResume()
        // Reloads page 1 when resuming with isGotoWx set.
        if (isGotoWx){
            lvList.isRefreshing = true
            page=1
            getData()
        }
    }

    /**
     * 支付结果回调
     */
    @Subscribe
    fun onPayResult(rst:String){
        // Events are ignored unless isPaied is set. The flag is cleared after any string arrives,
        // including one that matches no branch.
        if (isPaied){
            when(rst){
                "success" -> onPaySuccess()
                "fail" -> myToast("支付失败")
                "cancel" -> onPayCancel()
            }
            isPaied = false
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
