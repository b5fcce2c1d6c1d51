/*
 * A car rental listing screen that shows paged rental results in a swipe-refresh list and lets the
 * user narrow them with four drop-down filter panels: brand, vehicle type, region, and a combined
 * price and license panel. Each filter handler writes its choice into activity fields, closes the
 * panels and calls refresh, which resets the page to 1 and calls getData. getData sends every
 * current filter field to HttpManager.getCarRentalList. Each tab opens its panel only after
 * calling closeFilter, so at most one panel is open at a time. Request results go to closure
 * objects that receive this activity.
 */
package com.valberex.user.ui.menu

import android.util.Log
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Brand
import com.valberex.user.network.entity.City
import com.valberex.user.network.entity.RentBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.charter.adapter.StringAdapter
import com.valberex.user.ui.menu.adapter.FilterGridAdapter
import com.valberex.user.ui.menu.adapter.FilterStringAdapter
import com.valberex.user.ui.menu.adapter.RentAdapter

import kotlinx.android.synthetic.main.activity_buy_car.*

import org.jetbrains.anko.startActivity

class RentCarActivity : TransparentStatusBarActivity() {
    /**
     * The adapter holds this same list instance, so results must be changed inside it rather than
     * by assigning a new list.
     */
    val list = arrayListOf<RentBean>()
    val adapter = RentAdapter(list)
    /**
     * Null means no type filter. The type buttons set 1 for personal vehicles and 2 for company
     * vehicles.
     */
    internal var type: Int? = null
    /**
     * Null means that end of the price range is open. Both bounds are set only when tv_ok2 is
     * pressed.
     */
    internal var startRentMoney: Double? = null
    internal var endRentMoney: Double? = null
    internal var pickUpCarCarCertificates: String? = null
    /**
     * Pages start at 1. Refresh and pull-to-refresh reset it to 1, and load-more increments it
     * before requesting.
     */
    var page: Int = 1
    internal var brandId: Int? = null
    var brandAdapter: StringAdapter? = null
    val brands = arrayListOf<Brand>()
    var provinceAdapter: FilterStringAdapter? = null
    internal var provinceCode: String? = null
    /**
     * Stays null when the "不限" row is chosen, so the whole province is searched.
     */
    internal var cityCode: String? = null

    val provinces=arrayListOf<City>()
    /**
     * The city click handler reads cities and cityStrings with the same position, so the two lists
     * must stay aligned index for index.
     */
    val cities= arrayListOf<City>()
    val cityStrings = arrayListOf<String>()
    val cityAdapter = FilterStringAdapter(cityStrings)


    /**
     * The index order must match the bounds in tv_ok2's when block. For example, index 3 maps to
     * 200.0–300.0.
     */
    private val prices = arrayListOf("价格不限", "¥100以下", "¥100-200", "¥200-300", "¥300-400", "¥400以上")
    private val priceAdapter = FilterGridAdapter(prices)
    /**
     * Index 0 means no license filter. Any other entry is sent as its text in
     * pickUpCarCarCertificates.
     */
    private val license = arrayListOf("不限", "身份证", "驾驶证", "驾驶员资格证")
    private val licenseAdapter = FilterGridAdapter(license)

    override fun initClick() {
        adapter.setOnItemClickListener { _, position ->
            startActivity<RentCarDetailActivity>("id" to list[position].id)
        }
        bg_shadow.setOnClickListener { closeFilter() }
        // The four tabs share one toggle pattern. Tapping the selected tab closes everything.
        // Otherwise, closeFilter hides any other panel and clears its tab, and then this panel
        // opens with the slide-in animation.
        fl_search1.setOnClickListener {
            if (tv_search1.isSelected)
                closeFilter()
            else {
                closeFilter()
                tv_search1.isSelected = true
                bg_shadow.visible()
                rv_brand.visible()//弹出组件
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in)
                rv_brand.startAnimation(animation)           //动画
            }
        }
        fl_search2.setOnClickListener {
            if (tv_search2.isSelected)
                closeFilter()
            else {
                closeFilter()
                tv_search2.isSelected = true
                bg_shadow.visible()
                ll_type.visible()//弹出组件
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in)
                ll_type.startAnimation(animation)           //动画
            }
        }
        fl_search3.setOnClickListener {
            if (tv_search_region.isSelected)
                closeFilter()
            else {
                closeFilter()
                tv_search_region.isSelected = true
                bg_shadow.visible()
                ll_region.visible()//弹出组件
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in)
                ll_region.startAnimation(animation)           //动画
            }
        }
        fl_search4.setOnClickListener {
            if (tv_search4.isSelected)
                closeFilter()
            else {
                closeFilter()
                tv_search4.isSelected = true
                bg_shadow.visible()
                ll_more_rent.visible()//弹出组件
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in)
                ll_more_rent.startAnimation(animation)           //动画
            }
        }
        // Each type option sets the tab label and type, then refetches from page 1.
        tv_null.clickDelay {
            tv_search2.text = "车辆类型"
            type = null
            closeFilter()
            refresh()
        }
        tv_company.clickDelay {
            tv_search2.text = "企业车辆"
            type = 2
            closeFilter()
            refresh()
        }
        tv_personal.clickDelay {
            tv_search2.text = "个人车辆"
            type = 1
            closeFilter()
            refresh()
        }



        cityAdapter.setOnItemClickListener { _, position ->
            cityAdapter.checked = position
            cityAdapter.notifyDataSetChanged()
            closeFilter()

            // Position 0 is the "不限" row, so the tab shows the province name taken from
            // provinceAdapter.checked (0 if the adapter is still null). For example, position 2
            // shows cityStrings[2] and uses cities[2].code.
            cityCode = if (position == 0){
                tv_search_region.text = provinces[provinceAdapter?.checked?:0].name
                null
            }else{
                tv_search_region.text = cityStrings[position]
                cities[position].code
            }

            Log.e("mmp","筛选地区:"+provinces[provinceAdapter?.checked?:0].name+cityStrings[position])

            refresh()
        }
        // Taps in the price and license grids only move the highlight. Nothing is applied until
        // tv_ok2 is pressed.
        priceAdapter.setOnItemClickListener { _, position ->
            priceAdapter.checked = position
            priceAdapter.notifyDataSetChanged()
        }
        licenseAdapter.setOnItemClickListener { _, position ->
            licenseAdapter.checked = position
            licenseAdapter.notifyDataSetChanged()
        }


        // Reset clears only the grid highlights. The price and license fields keep their last
        // applied values until tv_ok2 is pressed.
        tv_reset2.setOnClickListener {
            priceAdapter.checked = 0
            priceAdapter.notifyDataSetChanged()
            licenseAdapter.checked = 0
            licenseAdapter.notifyDataSetChanged()
        }

        tv_ok2.setOnClickListener {
            // Example: with price checked 5 and license checked 2, the request uses startRentMoney
            // 400.0, no upper bound, and the license text at index 2.
            pickUpCarCarCertificates = if (licenseAdapter.checked == 0) null else license[licenseAdapter.checked]
            when (priceAdapter.checked) {
                0 -> {
                    startRentMoney = null
                    endRentMoney = null
                }
                1 -> {
                    startRentMoney = null
                    endRentMoney = 100.0
                }
                2 -> {
                    startRentMoney = 100.0
                    endRentMoney = 200.0
                }
                3 -> {
                    startRentMoney = 200.0
                    endRentMoney = 300.0
                }
                4 -> {
                    startRentMoney = 300.0
                    endRentMoney = 400.0
                }
                5 -> {
                    startRentMoney = 400.0
                    endRentMoney = null
                }
            }
            closeFilter()
            refresh()
        }
        // Opens the separate search screen with type 1 and leaves the current filters untouched.
        bg_search.clickDelay {
            closeFilter()
            startActivity<SearchCarActivity>("type" to 1)
        }
    }

    override fun setContentView(): Int = R.layout.activity_buy_car

    /**
     * Lists and adapters are set up first, then brand and region loading starts, and the first
     * rental page is requested last.
     */
    override fun initView() {
        setTitle("司机车辆承包")
        tv_search2.text = "车辆类型"
        tv_search4.text = "筛选"
        swipeRefreshLayout.layoutManager = LinearLayoutManager(this)
        swipeRefreshLayout.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh restarts at page 1 without calling refresh, because the layout
                // is already showing its own spinner.
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }
        })
        rv_brand.layoutManager = LinearLayoutManager(this)
        getBrands()

        rv_province.layoutManager= LinearLayoutManager(this)
        rv_city.layoutManager= LinearLayoutManager(this)
        rv_city.adapter = cityAdapter
        // The "不限" row is added before any regions load, which keeps it at index 0 as the city
        // click handler expects.
        cityStrings.add("不限")
        cityAdapter.notifyDataSetChanged()
        getProvince()

        rv_price_rent.layoutManager=GridLayoutManager(this,4)
        rv_price_rent.adapter=priceAdapter

        rv_license.layoutManager=GridLayoutManager(this,4)
        rv_license.adapter=licenseAdapter

        getData()
    }

    private fun getData() {
        // The arguments follow the request's parameter order, and the second filter is always sent
        // as null. Whatever filter fields are set at call time are used, so handlers must update
        // fields before calling refresh.
        val flowable = HttpManager.getCarRentalList(
                brandId,
                null,
                provinceCode,
                cityCode,
                pickUpCarCarCertificates,
                type,
                startRentMoney,
                endRentMoney,
                page
        )
        flowable.defaultScheduler()
                .subscribe(RentCarActivityGetDataInlinedRequestClosure(this, true, this, this, this))
    }


    private fun getBrands() {
        HttpManager.queryAllBrand().defaultScheduler()
                .subscribe(RentCarActivityGetBrandsInlinedRequestClosure(this, false, this, this))
    }
    /**
     * A provinceId of 0 is the default used on first load. The id is also passed to the result
     * closure, so the handler knows which level was queried.
     */
    fun getProvince(provinceId:Int=0){
        HttpManager.queryRegions(provinceId).defaultScheduler()
                .subscribe(RentCarActivityGetProvinceInlinedRequestClosure(this, false, this, this, provinceId))
    }

    /**
     * Only hides the panels and clears tab selection. It never changes filter values or triggers a
     * request.
     */
    fun closeFilter() {
        bg_shadow.gone()
        rv_brand.gone()
        ll_type.gone()
        ll_region.gone()
        ll_more_rent.gone()
        tv_search1.isSelected = false
        tv_search2.isSelected = false
        tv_search_region.isSelected = false
        tv_search4.isSelected = false
    }

    /**
     * Shows the spinner programmatically, then loads page 1 with the current filters.
     */
    fun refresh() {
        swipeRefreshLayout.isRefreshing = true
        page = 1
        getData()
    }

}
