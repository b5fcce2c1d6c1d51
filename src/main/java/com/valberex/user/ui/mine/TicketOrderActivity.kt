/*
 * Lists orders that can be invoiced, lets the user filter them and pick several, and passes the
 * picked orders to MakeTicketActivity. The filter fields and page live on the activity, and
 * getData reads all of them for every request. A handler therefore sets the fields first and then
 * calls refreshData, which resets page to 1. Selection is the checked flag on each TicketOrder in
 * the shared list, and refreshTotal rebuilds the select-all state and totalMoney from those flags
 * after every change.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.parserTime
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.ParamTicketOrder
import com.valberex.user.network.entity.TicketOrder
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.adapter.FilterGridAdapter
import com.valberex.user.ui.mine.adapter.TicketOrderAdapter

import kotlinx.android.synthetic.main.activity_ticket_order.*

import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class TicketOrderActivity : TransparentStatusBarActivity() {

    /**
     * The adapter is built on this same list, so any change to it must be followed by a notify
     * call on the adapter.
     */
    val list = ArrayList<TicketOrder>()
    val adapter = TicketOrderAdapter(list)
    /**
     * The page number starts at 1. onLoadMore increases it, and a refresh or a new filter sets it
     * back to 1.
     */
    var page = 1
    /**
     * Only the tv_enable handler (1) and the tv_other handler (2) set this, and it is sent as the
     * type argument of the request.
     */
    internal var type = 1
    internal var startTime: String? = null
    internal var endTime: String? = null
    internal var startMoney: Double? = null
    internal var endMoney: Double? = null
    internal var orderType: Int? = null
    /**
     * This is written only by refreshTotal and passed on as "money" when invoicing starts.
     */
    internal var totalMoney = 0.0

    /**
     * A position in this list is the index stored in typeAdapter.checked, and tv_ok turns it into
     * orderType.
     */
    private val types = arrayListOf("快车", "出租车", "跨城出行", "跨城小件物流", "同城小件物流")
    private val typeAdapter = FilterGridAdapter(types)

    override fun setContentView() = R.layout.activity_ticket_order

    override fun initClick() {
        adapter.setOnItemClickListener { v, i ->
            list[i].checked = !list[i].checked
            adapter.notifyItemChanged(i)
            refreshTotal()
        }
        cb_all.setOnClickListener {
            // Each order is set to the opposite of the current select-all state, so a full
            // selection is cleared and anything less becomes a full selection; refreshTotal then
            // updates isSelected.
            list.forEach { it.checked = !cb_all.isSelected }
            adapter.notifyDataSetChanged()
            refreshTotal()
        }
        tv_type.setOnClickListener {
            // A second tap closes the panel. Otherwise closeFilter runs first so that the other
            // panel is not left open.
            if (tv_type.isSelected) closeFilter()
            else {
                closeFilter()
                bg_shadow.visible()
                ll_type.visible()
                tv_type.isSelected = true
                val startAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.nemu_top_in)
                ll_type.startAnimation(startAnimation)
            }
        }
        bg_shadow.setOnClickListener {
            closeFilter()
        }
        cl_filter.setOnClickListener(TicketOrderActivityInitClickClosure5)
        tv_filter.setOnClickListener {
            closeFilter()
            bg_shadow.visible()
            cl_filter.visible()
            tv_filter.isSelected = true
            val startAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.nemu_right_in)
            cl_filter.startAnimation(startAnimation)
        }
        tv_enable.setOnClickListener {
            closeFilter()
            tv_type.text = tv_enable.text
            type = 1
            refreshData()
            tv_enable.setTextColorResource(R.color.colorPrimary)
            tv_other.setTextColorResource(R.color.textColor)
        }
        tv_other.setOnClickListener {
            closeFilter()
            tv_type.text = tv_other.text
            type = 2
            refreshData()
            tv_enable.setTextColorResource(R.color.textColor)
            tv_other.setTextColorResource(R.color.colorPrimary)
        }
        typeAdapter.setOnItemClickListener { v, i ->
            typeAdapter.checked = i
            typeAdapter.notifyDataSetChanged()
        }
        tv_start_time.clickDelay(TicketOrderActivityInitClickClosure10(this))
        tv_end_time.clickDelay(TicketOrderActivityInitClickClosure11(this))
        tv_reset.setOnClickListener {
            // Reset only clears the inputs; the stored filter fields stay in effect until tv_ok is
            // pressed.
            typeAdapter.checked = -1
            typeAdapter.notifyDataSetChanged()
            et_start_money.setText("")
            et_end_money.setText("")
            tv_start_time.text = ""
            tv_end_time.text = ""
        }
        tv_ok.setOnClickListener {
            val stTime = tv_start_time.text.toString()
            val edTime = tv_end_time.text.toString()
            if (stTime.isNotEmpty() && edTime.isNotEmpty()) {
                // Dates are compared only when both are filled in, so a one-sided range is
                // accepted.
                if (parserTime(stTime, "yyyy-MM-dd") > parserTime(edTime, "yyyy-MM-dd")) {
                    myToast("起始时间不能大于结束时间")
                    return@setOnClickListener
                }
            }
            val stMoney = et_start_money.text.toString()
            val edMoney = et_end_money.text.toString()
            try {
                // The parse result is thrown away here; it runs only so that bad text reaches the
                // catch before any filter field changes.
                if (stMoney.isNotEmpty()) stMoney.toDouble()
                if (edMoney.isNotEmpty()) edMoney.toDouble()
                if (stMoney.isNotEmpty() && edMoney.isNotEmpty()) {
                    if (stMoney.toDouble() > edMoney.toDouble()) {
                        myToast("最低价不能大于最高价")
                        return@setOnClickListener
                    }
                }
            } catch (e: Exception) {
                myToast("请输入正确的金额")
                return@setOnClickListener
            }
            // An empty input becomes null, which sends no bound for that field.
            startTime = if (stTime.isNotEmpty()) stTime else null
            endTime = if (edTime.isNotEmpty()) edTime else null
            startMoney = if (stMoney.isNotEmpty()) stMoney.toDouble() else null
            endMoney = if (edMoney.isNotEmpty()) edMoney.toDouble() else null
            // 筛选项位置转换为接口的订单类型
            orderType = when (typeAdapter.checked) {
                // Positions 0, 1 and 2 become 1, 2 and 3, position 3 becomes 5, and position 4
                // becomes 4. The value -1 (nothing picked) gives null.
                0, 1, 2 -> typeAdapter.checked + 1
                3 -> 5
                4 -> 4
                else -> null
            }
            closeFilter()
            refreshData()
        }
        tv_action.setOnClickListener {
            val selOrders = list.filter { it.checked }
            if (selOrders.isEmpty()) {
                myToast("请选择开票订单")
                return@setOnClickListener
            }
            val params = ArrayList<ParamTicketOrder>()
            selOrders.forEach {
                params.add(ParamTicketOrder(it.orderId, it.orderType))
            }
            // Request code 1 is used, but onActivityResult refreshes on any RESULT_OK whatever the
            // request code.
            startActivityForResult<MakeTicketActivity>(1, "order" to params, "money" to totalMoney)
        }
    }

    override fun initView() {
        setTitle("开发票")
        titleBar.addRightButton("历史开票") {
            startActivity<TicketRecordActivity>()
        }
        swipeRefreshLayout.setLayoutManager(LinearLayoutManager(this))
        swipeRefreshLayout.setAdapter(adapter)
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh starts again from the first page.
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The page is increased before the fetch, so the request asks for the next page.
                page++
                getData()
            }
        })
        rv_type.layoutManager = GridLayoutManager(this, 3)
        // No order type is selected at start, so the first fetch has orderType null.
        typeAdapter.checked = -1
        rv_type.adapter = typeAdapter

        getData()
    }

    /**
     * Every current filter field and the page are sent, with null for unset filters; the
     * subscriber handles the response.
     */
    private fun getData() {
        HttpManager.queryInvoiceOrder(startTime, endTime, startMoney,
                endMoney, type, orderType, page)
                .defaultScheduler()
                .subscribe(TicketOrderActivityGetDataInlinedRequestClosure(this, true, this, this, this))
    }

    private fun refreshData() {
        // The refresh indicator is shown explicitly, because this path is not started by a pull
        // gesture.
        swipeRefreshLayout.isRefreshing = true
        page = 1
        getData()
    }

    fun refreshTotal() {
        val selOrders = list.filter { it.checked }
        // An empty list also counts as all selected, because 0 equals 0.
        cb_all.isSelected = selOrders.size == list.size
        totalMoney = 0.0
        selOrders.forEach {
            totalMoney += it.payMoney
        }
        // For example, two checked orders with payMoney 12.5 and 30 show a count of 2 and a total
        // of 42.50.
        tv_total.text = String.format("共%d笔订单，合计%.2f元", selOrders.size, totalMoney)
    }

    /**
     * Both panels and the shadow are hidden and both tabs are deselected, so the panels can never
     * both show.
     */
    private fun closeFilter() {
        bg_shadow.gone()
        ll_type.gone()
        cl_filter.gone()
        tv_type.isSelected = false
        tv_filter.isSelected = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any successful result triggers a fetch from the first page.
        if (resultCode == Activity.RESULT_OK) {
            refreshData()
        }
    }
}
