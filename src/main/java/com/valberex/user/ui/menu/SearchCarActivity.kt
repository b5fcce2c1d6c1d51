/*
 * Shows a search box over one result list for one of three listing kinds, picked once from the
 * "type" intent extra, which defaults to sale. The three backing lists are public so the matching
 * subscriber can fill them, but only the one chosen by type is given to the adapter. Pressing
 * search stores the typed key, resets page to 1 and calls getData. That asks HttpManager for
 * listings of that kind filtered by the key and hands the response to RentListSubscriber,
 * SaleListSubscriber or JobListSubscriber.
 */
package com.valberex.user.ui.menu

import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.RentBean
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.network.entity.WantedBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.adapter.RentAdapter
import com.valberex.user.ui.menu.adapter.SaleAdapter
import com.valberex.user.ui.menu.adapter.WantedAdapter

import kotlinx.android.synthetic.main.activity_seach_car.*

import org.jetbrains.anko.startActivity

class SearchCarActivity : TransparentStatusBarActivity() {
    /**
     * An unknown type value gets the job adapter and the job request but no item-click target.
     */
    private val type by lazy {
        intent.getIntExtra("type", TYPE_SALE)
    }
    companion object {
        const val TYPE_RENT = 1     //租车
        const val TYPE_SALE = 2
        const val TYPE_JOB = 3
    }

    val list = ArrayList<SaleBean>()
    val rentList = ArrayList<RentBean>()
    val jobList = ArrayList<WantedBean>()
    val adapter: HFRecyclerAdapter<*> by lazy {
        when (type) {
            TYPE_RENT -> RentAdapter(rentList)
            TYPE_SALE -> SaleAdapter(list)
            TYPE_JOB -> WantedAdapter(jobList)
            else -> WantedAdapter(jobList)
        }
    }
    /**
     * Only ever set to 1, so each search fetches the first page and the subscribers replace old
     * results rather than append.
     */
    var page = 1

    override fun initView() {
        setTitle("搜索")
        if (type == TYPE_JOB){
            findViewById<EditText>(R.id.et_search).setHint("搜索招聘信息")
        }
        swipeRefreshLayout.setLayoutManager(LinearLayoutManager(this))
        swipeRefreshLayout.setAdapter(adapter)
        swipeRefreshLayout.setMode(SwipeRefreshRecyclerLayout.Mode.None)
        swipeRefreshLayout.setLoadMoreText("")

        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                key = findViewById<EditText>(R.id.et_search).text.toString()
                if (key.isEmpty()){
                    myToast("请输入搜索内容")
                    return@setOnEditorActionListener true
                }else{
                    hideInputMethod()
                    swipeRefreshLayout.isRefreshing = true
                    page = 1
                    getData()
                }
            }
            return@setOnEditorActionListener false
        }
    }

    override fun setContentView() = R.layout.activity_seach_car

    override fun initClick() {
        tv_cancel.clickDelay {
            finish()
        }
        // position indexes the list that matches type, and this when has no else branch.
        adapter.setOnItemClickListener { _, position ->
            when (type) {
                TYPE_RENT -> startActivity<RentCarDetailActivity>("id" to rentList[position].id)
                TYPE_SALE -> startActivity<CarDetailActivity>("id" to list[position].id)
                TYPE_JOB -> startActivity<JobDetailActivity>("id" to jobList[position].id)
            }
        }
    }

    private var key = ""
    private fun getData() {
        // This second guard on the key means no request goes out before a successful search. Each
        // call sends the key as its second argument and page and 1000 as its last two, with every
        // other filter null.
        if (key.isNotEmpty()){
            when (type) {
                TYPE_RENT -> HttpManager.getCarRentalList(null, key, null,
                        null, null, null, null, null, page, 1000)
                        .defaultScheduler()
                        .subscribe(RentListSubscriber(this, true, this, this, this))

                TYPE_SALE -> HttpManager.getSellingCarList(null, key, null, null,
                        null, null, null, null, null, null,
                        null, null, null, null, page, 1000)
                        .defaultScheduler()
                        .subscribe(SaleListSubscriber(this, true, this, this, this))

                else -> HttpManager.getRecruitList(null, key, null, null, null, page, 1000)
                        .defaultScheduler()
                        .subscribe(JobListSubscriber(this, true, this, this, this))

            }
        }

    }
}
