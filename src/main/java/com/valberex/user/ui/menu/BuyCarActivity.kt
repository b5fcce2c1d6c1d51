/*
 * Shows a paged, pull-to-refresh list of cars for sale, with four drop-down filter panels above
 * it: brand, price, region and "more". The filter state is a set of nullable range fields. The
 * confirm buttons turn each adapter's checked position into those fields, then refresh() goes back
 * to page 1 and getData sends every field to HttpManager.getSellingCarList. Each tab opens its
 * panel only after closeFilter has hidden all panels, so at most one panel shows at a time. Region
 * filtering uses a province list loaded through getProvince and a city list whose entry 0 is "不限".
 */
package com.valberex.user.ui.menu

import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Brand
import com.valberex.user.network.entity.City
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.charter.adapter.StringAdapter
import com.valberex.user.ui.menu.adapter.FilterGridAdapter
import com.valberex.user.ui.menu.adapter.FilterStringAdapter
import com.valberex.user.ui.menu.adapter.SaleAdapter

import kotlinx.android.synthetic.main.activity_buy_car.*

import org.jetbrains.anko.startActivity

/**
 * Screen for browsing cars for sale, with layout, view setup and click wiring supplied through
 * setContentView, initView and initClick.
 */
class BuyCarActivity : TransparentStatusBarActivity() {
    override fun setContentView() = R.layout.activity_buy_car
    override fun initView() {
        setTitle("车辆售卖")
        // The list adapter is attached here, while its backing list is filled elsewhere; item
        // clicks read list by position.
        swipeRefreshLayout.layoutManager = LinearLayoutManager(this)
        swipeRefreshLayout.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                // A swipe refresh starts over at page 1, but load-more only advances the page, so
                // both paths share the current filter fields.
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }

        })
        // Only the brand layout manager is set here; no adapter is attached to rv_brand in this
        // file.
        rv_brand.layoutManager = LinearLayoutManager(this);
        getBrands()
        rv_price.layoutManager = GridLayoutManager(this, 4)
        rv_price.adapter = priceAdapter
        rv_province.layoutManager = LinearLayoutManager(this)
        rv_city.layoutManager = LinearLayoutManager(this)
        rv_city.adapter = cityAdapter
        // Entry 0 of the city list is the "no limit" choice, so a city at position p > 0 is looked
        // up with the same index in cities.
        cityStrings.add("不限")
        cityAdapter.notifyDataSetChanged()
        // Called with the default provinceId 0.
        getProvince()

        rv_source.layoutManager = GridLayoutManager(this,4)
        rv_source.adapter = sourceAdapter

        rv_year.layoutManager = GridLayoutManager(this,4)
        rv_year.adapter = yearAdapter

        rv_mile.layoutManager = GridLayoutManager(this,4)
        rv_mile.adapter = mileAdapter

        rv_pai.layoutManager = GridLayoutManager(this,4)
        rv_pai.adapter = paiAdapter

        rv_change.layoutManager = GridLayoutManager(this,4)
        rv_change.adapter = changeAdapter

        // Loads page 1 with every filter still null.
        getData()
    }

    /**
     * Current page number for getData. It is reset to 1 by refresh and onRefresh and incremented
     * by onLoadMore.
     */
    internal var page = 1
    /**
     * Every filter field below is passed to getSellingCarList as-is; null is what the "不限" choices
     * and resets write for "no constraint".
     */
    internal var brandId: Int? = null
    private var startTransferPrice: Double? = null
    private var endTransferPrice: Double? = null
    internal var startDisplacement: Double? = null
    internal var endDisplacement: Double? = null
    internal var provinceCode: String? = null
    internal var cityCode: String? = null
    internal var transmissionCase: String? = null
    internal var startMileage: Int? = null
    internal var endMileage: Int? = null
    internal var startLicensingTime: Int? = null
    internal var endLicensingTime: Int? = null
    //1个人 2平台
    internal var type: Int? = null

    /**
     * Requests one page of cars using the current filter fields and page. The search name is
     * always null on this screen.
     */
    private fun getData() {
        HttpManager
                .getSellingCarList(brandId = brandId,
                        serachName = null,
                        provinceCode = provinceCode,
                        cityCode = cityCode,
                        transmissionCase = transmissionCase,
                        startDisplacement = startDisplacement,
                        endDisplacement = endDisplacement,
                        startMileage = startMileage,
                        endMileage = endMileage,
                        type = type,
                        startTransferPrice = startTransferPrice,
                        endTransferPrice = endTransferPrice,
                        startLicensingTime = startLicensingTime,
                        endLicensingTime = endLicensingTime,
                        pageNum = page)
                .defaultScheduler()
                .subscribe(BuyCarActivityGetDataInlinedRequestClosure(this, true, this, this, this))
    }

    /**
     * Backing store for the sale list; item clicks in initClick index it directly, so it must stay
     * in step with what adapter shows.
     */
    val list: ArrayList<SaleBean> = arrayListOf()
    val adapter = SaleAdapter(list)

    private fun getBrands() {
        HttpManager.queryAllBrand()
                .defaultScheduler()
                .subscribe(BuyCarActivityGetBrandsInlinedRequestClosure(this, false, this, this))
    }

    /**
     * Brand data list for the brand panel.
     */
    val brands = ArrayList<Brand>()

    //汽车品牌的RecyclerVie
    var brandAdapter: StringAdapter? = null
    //创建价格筛选GridView
    private val prices = arrayListOf("价格不限", "4万元以内", "4-6万元", "6-8万元", "8万元以上")
    /**
     * Tracks its selection in checked: 0 to 4 match the labels, and -1 means custom prices typed
     * into et_start and et_end.
     */
    private val priceAdapter = FilterGridAdapter(prices)

    //筛选省份的RecyclerVie
    var provinceAdapter: FilterStringAdapter? = null
    //城市筛选StringAdapter
    val provinces = ArrayList<City>()
    val cities = ArrayList<City>()
    val cityStrings = ArrayList<String>()
    val cityAdapter = FilterStringAdapter(cityStrings)

    //来源筛选的 Adapter
    private val source = arrayListOf("不限","个人","平台")
    private val sourceAdapter = FilterGridAdapter(source)
    //年限筛选的 Adapter
    private val year = arrayListOf("不限","1年以内","1-3年","3-5年","5-10年","10年以上")
    private val yearAdapter = FilterGridAdapter(year)
    //里程筛选的 Adapter
    private val mile = arrayListOf("不限","1万公里以下","1-3万公里","3-5万公里","5-8万公里","8-12万公里","12万公里以上")
    private val mileAdapter = FilterGridAdapter(mile)
    //排量筛选的 Adapter
    private val pai = arrayListOf("不限","1.0L以下","1.0-1.6L","1.6-2.0L","2.0-2.5L","2.5L-3.0L","3.0L-4.0L","4.0L以上")
    private val paiAdapter = FilterGridAdapter(pai)
    //变速箱筛选的 Adapter
    private val change = arrayListOf("不限","手动","自动")
    private val changeAdapter = FilterGridAdapter(change)

    override fun initClick() {
        //列表点击跳转详情
        adapter.setOnItemClickListener { _, position ->
            startActivity<CarDetailActivity>("id" to list[position].id)
        }
        //遮罩点击关闭
        bg_shadow.setOnClickListener { closeFilter() }
        //品牌选择点击事件
        fl_search1.setOnClickListener {
            // Tapping the tab whose panel is open just closes it. Any other tap first closes
            // whatever panel is open, then opens this one, so two panels never overlap.
            if (tv_search1.isSelected) {
                closeFilter()
            } else {
                closeFilter()
                tv_search1.isSelected = true
                bg_shadow.visible()
                rv_brand.visible()
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in);
                rv_brand.startAnimation(animation)
            }
        }
        //价格选择点击事件
        fl_search2.setOnClickListener {
            if (tv_search2.isSelected) {
                closeFilter()
            } else {
                closeFilter()
                tv_search2.isSelected = true
                bg_shadow.visible()
                cl_price.visible()
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in);
                cl_price.startAnimation(animation)
            }
        }
        //区域选择点击事件
        fl_search3.setOnClickListener {
            if (tv_search_region.isSelected) {
                closeFilter()
            } else {
                closeFilter()
                tv_search_region.isSelected = true
                bg_shadow.visible()
                ll_region.visible()
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in);
                ll_region.startAnimation(animation)
            }
        }
        //更多选择点击事件
        fl_search4.setOnClickListener {
            if (tv_search4.isSelected) {
                closeFilter()
            } else {
                closeFilter()
                tv_search4.isSelected = true
                bg_shadow.visible()
                ll_more.visible()
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in);
                ll_more.startAnimation(animation)
            }
        }
        //价格类型
        priceAdapter.setOnItemClickListener { _, position ->
            priceAdapter.checked = position
            priceAdapter.notifyDataSetChanged()
            when (priceAdapter.checked) {
                0 -> {
                    // Text fields mirror the values that tv_ok will write. For example, position 2
                    // ("4-6万元") shows 40000 to 60000.
                    et_start.setText("")
                    et_end.setText("")
                }
                1 -> {
                    et_start.setText("")
                    et_end.setText("40000")
                }
                2 -> {
                    et_start.setText("40000")
                    et_end.setText("60000")
                }
                3 -> {
                    et_start.setText("60000")
                    et_end.setText("80000")
                }
                4 -> {
                    et_start.setText("80000")
                    et_end.setText("")
                }
            }
        }
        // Focusing either price field switches to custom mode (-1), so tv_ok parses the typed text
        // instead of a preset.
        et_start.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                priceAdapter.checked = -1
                priceAdapter.notifyDataSetChanged()
            }
        }
        et_end.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                priceAdapter.checked = -1
                priceAdapter.notifyDataSetChanged()
            }
        }
        // Clears the price panel back to "价格不限" without applying it; tv_ok must still be pressed.
        tv_reset.setOnClickListener {
            et_start.setText("")
            et_end.setText("")
            priceAdapter.checked = 0
            priceAdapter.notifyDataSetChanged()
        }
        // Turns the price selection into the transfer price range, in yuan. For example, position
        // 3 gives 60000.0 to 80000.0, and position 4 leaves the upper bound open.
        tv_ok.setOnClickListener {
            when (priceAdapter.checked) {
                0 -> {
                    startTransferPrice = null
                    endTransferPrice = null
                }
                1 -> {
                    startTransferPrice = 0.0
                    endTransferPrice = 40000.0
                }
                2 -> {
                    startTransferPrice = 40000.0
                    endTransferPrice = 60000.0
                }
                3 -> {
                    startTransferPrice = 60000.0
                    endTransferPrice = 80000.0
                }
                4 -> {
                    startTransferPrice = 80000.0
                    endTransferPrice = null
                }
                else -> {
                    try {
                        val start = et_start.text.toString().toDouble()
                        endTransferPrice = et_end.text.toString().toDouble()
                        startTransferPrice = start
                    } catch (ex: Exception) {
                        myToast("请输入正确的价格")
                        return@setOnClickListener
                    }
                    // Both values were set just above, so the !! assertions hold. Returning here
                    // keeps the panel open without refreshing.
                    if (startTransferPrice!! > endTransferPrice!!) {
                        myToast("最低价不能高于最高价")
                        return@setOnClickListener
                    }
                }
            }
            closeFilter()
            refresh()
        }

        // A city tap applies at once: it closes the panel, updates the tab label and refreshes.
        cityAdapter.setOnItemClickListener { _, position ->
            cityAdapter.checked = position
            cityAdapter.notifyDataSetChanged()
            closeFilter()
            // Position 0 ("不限") clears the city filter and shows the province name. Any other
            // position shows the city name and uses cities[position].code, which needs cities to
            // index the same way as cityStrings. Either way, provinces must not be empty.
            cityCode = if (position==0){tv_search_region.text = provinces[provinceAdapter?.checked?:0].name;null}else{tv_search_region.text = cityStrings[position]; cities[position].code}
            // Debug log of the chosen region.
            Log.e("mmp","筛选地区:" + provinces[provinceAdapter?.checked?:0].name + cityStrings[position])
            refresh()
        }

        // The "more" panel choices only move the checked mark here; tv_ok1 turns them into filter
        // fields.
        sourceAdapter.setOnItemClickListener{ _, position ->
            sourceAdapter.checked = position
            sourceAdapter.notifyDataSetChanged()
        }

        yearAdapter.setOnItemClickListener{ _, position ->
            yearAdapter.checked = position
            yearAdapter.notifyDataSetChanged()
        }

        mileAdapter.setOnItemClickListener{ _, position ->
            mileAdapter.checked = position
            mileAdapter.notifyDataSetChanged()
        }

        paiAdapter.setOnItemClickListener{ _, position ->
            paiAdapter.checked = position
            paiAdapter.notifyDataSetChanged()
        }

        changeAdapter.setOnItemClickListener{ _, position ->
            changeAdapter.checked = position
            changeAdapter.notifyDataSetChanged()
        }

        // Resets all five "more" choices to position 0 without applying them.
        tv_reset1.setOnClickListener {
            sourceAdapter.checked = 0
            sourceAdapter.notifyDataSetChanged()
            yearAdapter.checked = 0
            yearAdapter.notifyDataSetChanged()
            mileAdapter.checked = 0
            mileAdapter.notifyDataSetChanged()
            paiAdapter.checked = 0
            paiAdapter.notifyDataSetChanged()
            changeAdapter.checked = 0
            changeAdapter.notifyDataSetChanged()
        }

        tv_ok1.setOnClickListener {
            // The source position is used directly as the type value, with 0 meaning no filter.
            type = if (sourceAdapter.checked==0)null else sourceAdapter.checked
            // Licensing-time bounds in years, taken from the labels. For example, "3-5年" (position
            // 3) gives 3 to 5, and "10年以上" gives 10 with an open upper bound.
            when (yearAdapter.checked) {
                0 ->{
                    startLicensingTime = null
                    endLicensingTime = null
                }
                1 -> {
                    startLicensingTime = null
                    endLicensingTime = 1
                }
                2 -> {
                    startLicensingTime = 1
                    endLicensingTime = 3
                }
                3 -> {
                    startLicensingTime = 3
                    endLicensingTime = 5
                }
                4 -> {
                    startLicensingTime = 5
                    endLicensingTime = 10
                }
                5 -> {
                    startLicensingTime = 10
                    endLicensingTime = null
                }
            }
            // Mileage bounds are in units of 10,000 km, as in the labels: "5-8万公里" (position 5)
            // gives 5 to 8.
            when (mileAdapter.checked) {
                0 ->{
                    startMileage = null
                    endMileage = null
                }
                1 -> {
                    startMileage = null
                    endMileage = 1
                }
                2 -> {
                    startMileage = 1
                    endMileage = 3
                }
                3 -> {
                    startMileage = 3
                    endMileage = 5
                }
                4 -> {
                    startMileage = 5
                    endMileage = 8
                }
                5 -> {
                    startMileage = 8
                    endMileage = 12
                }
                6 -> {
                    startMileage = 12
                    endMileage = null
                }
            }
            // Displacement bounds in litres. The pai list has eight labels, so checked only ranges
            // over 0 to 7.
            when (paiAdapter.checked) {
                0 ->{
                    startDisplacement = null
                    endDisplacement = null
                }
                1 -> {
                    startDisplacement = null
                    endDisplacement = 1.0
                }
                2 -> {
                    startDisplacement = 1.0
                    endDisplacement = 1.6
                }
                3 -> {
                    startDisplacement = 1.6
                    endDisplacement = 2.0
                }
                4 -> {
                    startDisplacement = 2.0
                    endDisplacement = 2.5
                }
                5 -> {
                    startDisplacement = 2.5
                    endDisplacement = 3.0
                }
                6 -> {
                    startDisplacement = 3.0
                    endDisplacement = 4.0
                }
                7 -> {
                    startDisplacement = 4.0
                    endDisplacement = null
                }
                8 -> {
                    startDisplacement = 4.0
                    endDisplacement = null
                }
            }
            // The transmission filter sends the label text itself ("手动" or "自动"), not an index.
            transmissionCase = if (changeAdapter.checked==0)null else change[changeAdapter.checked]
            // Every "more" field is rewritten before the list reloads from page 1.
            closeFilter()
            refresh()
        }

        val tv = findViewById<View>(R.id.bg_search)
        // Opens the search screen with type 2, closing any open filter panel first.
        tv.clickDelay {
            closeFilter()
            startActivity<SearchCarActivity>("type" to 2)
        }
    }

    /**
     * Requests the regions for provinceId. The id is passed to the response handler along with the
     * result.
     */
    internal fun getProvince(provinceId: Int = 0) {
        HttpManager.queryRegions(provinceId)
                .defaultScheduler()
                .subscribe(BuyCarActivityGetProvinceInlinedRequestClosure(this, false, this, this, provinceId))
    }

    /**
     * Hides the shadow and all four panels and clears every tab's selected state. Callers rely on
     * this to reset the UI before opening a panel.
     */
    fun closeFilter() {
        bg_shadow.gone()
        rv_brand.gone()
        cl_price.gone()
        ll_region.gone()
        ll_more.gone()
        tv_search1.isSelected = false
        tv_search2.isSelected = false
        tv_search_region.isSelected = false
        tv_search4.isSelected = false
    }

    /**
     * Shows the refresh spinner itself, since it is called from buttons rather than from a swipe,
     * then reloads page 1 with the current filters.
     */
    fun refresh(){
        swipeRefreshLayout.isRefreshing = true
        page = 1
        getData()
    }
}
