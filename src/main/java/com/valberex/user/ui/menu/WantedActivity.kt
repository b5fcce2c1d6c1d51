/*
 * Shows a paged, filterable list of driver recruitment entries and opens a detail screen for a
 * tapped entry. Three header tabs each open a drop-down panel over a shadow view: a single-choice
 * type list, a single-choice salary list and a multi-choice welfare grid. Each choice updates the
 * filter fields driverType, startSalary, endSalary or welfare, and then refresh() reloads from
 * page 1. getData() passes those fields and page to HttpManager.getRecruitList and either replaces
 * or appends to the shared list.
 */
package com.valberex.user.ui.menu

import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import cn.sinata.xldutils.visible

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.WantedBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.adapter.FilterGridAdapter
import com.valberex.user.ui.menu.adapter.FilterStringAdapter
import com.valberex.user.ui.menu.adapter.WantedAdapter

import kotlinx.android.synthetic.main.activity_wanted.*

import org.jetbrains.anko.startActivity

class WantedActivity : TransparentStatusBarActivity() {

    /**
     * Backing list owned by adapter; getData() clears it for page 1 and appends for later pages,
     * so both must keep using this same instance.
     */
    val list = arrayListOf<WantedBean>()
    val adapter = WantedAdapter(list)
    var page = 1
    /**
     * A null filter field means the filter is not applied; the index-0 choice in each panel maps
     * back to null.
     */
    private var driverType: String? = null
    private var startSalary: Double? = null
    private var endSalary: Double? = null
    private var welfare: String? = null
    private val types = arrayListOf("不限", "商务司机", "出租车司机", "货运司机", "快车司机", "小件物流司机", "专职司机")
    private val typeAdapter = FilterStringAdapter(types, true)

    private val money = arrayListOf("不限", "1000元以下", "1000-2000元", "2000-3000元", "3000-5000元", "5000-8000元", "8000-12000元", "12000-20000元", "20000-25000元", "25000以上")
    private val moneyAdapter = FilterStringAdapter(money, true)

    private val fuli = arrayListOf("不限", "五险一金", "包吃", "包住", "年底双薪", "周末双休", "交通补助", "加班补助", "饭补", "话补", "房补")
    private val fuliAdapter = FilterGridAdapter(fuli, true)

    /**
     * Layout id that the base activity inflates.
     */
    override fun setContentView(): Int {
        return R.layout.activity_wanted
    }

    override fun initClick() {
        // Tapping the dimmed shadow dismisses whichever panel is open.
        bg_shadow.setOnClickListener { closeFilter() }

        // Acts as a toggle: a second tap on a selected tab only closes it, while the else branch
        // closes any other open panel first, so at most one panel shows.
        fl_search1.setOnClickListener {
            if (tv_search1.isSelected) {
                closeFilter()
            } else {
                closeFilter()
                tv_search1.isSelected = true
                bg_shadow.visible()
                rv_type.visible()
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in)
                rv_type.startAnimation(animation)
            }
        }
        fl_search2.setOnClickListener {
            if (tv_search2.isSelected) {
                closeFilter()
            } else {
                closeFilter()
                tv_search2.isSelected = true
                bg_shadow.visible()
                rv_money.visible()
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in)
                rv_money.startAnimation(animation)
            }
        }

        fl_search3.setOnClickListener {
            if (tv_search3.isSelected) {
                closeFilter()
            } else {
                closeFilter()
                tv_search3.isSelected = true
                bg_shadow.visible()
                ll_more.visible()
                val animation = AnimationUtils.loadAnimation(this, R.anim.nemu_top_in)
                ll_more.startAnimation(animation)
            }
        }

        // Single choice: highlights row i, closes the panel and shows the choice on the tab before
        // reloading.
        typeAdapter.setOnItemClickListener { view, i ->
            typeAdapter.checked = i
            typeAdapter.notifyDataSetChanged()
            closeFilter()
            tv_search1.text = types[i]
            // Index 0 clears the type filter; any other index sends the entry's text itself as
            // driverType.
            driverType = if (i == 0) {
                null
            } else {
                types[i]
            }
            refresh()
        }

        moneyAdapter.setOnItemClickListener { view, i ->
            moneyAdapter.checked = i
            moneyAdapter.notifyDataSetChanged()
            closeFilter()
            tv_search2.text = money[i]
            // Maps a row index to a salary range; a null bound is left open. For example, index 3
            // gives 2000.0 to 3000.0, while index 1 sets only an upper bound of 999.99.
            when (i) {
                0 -> {
                    startSalary = null
                    endSalary = null
                }
                1 -> {
                    startSalary = null
                    endSalary = 999.99
                }
                2 -> {
                    startSalary = 1000.0
                    endSalary = 2000.0
                }
                3 -> {
                    startSalary = 2000.0
                    endSalary = 3000.0
                }
                4 -> {
                    startSalary = 3000.0
                    endSalary = 5000.0
                }
                5 -> {
                    startSalary = 5000.0
                    endSalary = 8000.0
                }
                6 -> {
                    startSalary = 8000.0
                    endSalary = 12000.0
                }
                7 -> {
                    startSalary = 12000.0
                    endSalary = 20000.0
                }
                8 -> {
                    startSalary = 20000.0
                    endSalary = 25000.0
                }
                // Last row has a lower bound only, so no upper limit is sent.
                9 -> {
                    startSalary = 25000.0
                    endSalary = null
                }
            }


            refresh()
        }

        // Changes only the grid's selection; the welfare filter is not applied until tv_ok is
        // clicked.
        fuliAdapter.setOnItemClickListener { view, i ->
            if (i == 0) {
                fuliAdapter.checkedList.clear()
                fuliAdapter.checkedList.add(fuli[0])
            } else {
                // Toggles item i, then drops the index-0 entry so it never coexists with real
                // choices. For example, [index 0] plus a tap on index 2 gives [index 2]; tapping
                // index 2 again leaves [], which falls back to [index 0].
                if (fuliAdapter.checkedList.contains(fuli[i])) {
                    fuliAdapter.checkedList.remove(fuli[i])
                } else {
                    fuliAdapter.checkedList.add(fuli[i])
                }

                if (fuliAdapter.checkedList.contains("不限")) {
                    fuliAdapter.checkedList.remove("不限")
                }

                if (fuliAdapter.checkedList.isEmpty()) {
                    fuliAdapter.checkedList.add("不限")
                }
            }
            fuliAdapter.notifyDataSetChanged()
        }

        // Resets the grid to index 0 only, without reloading; the next tv_ok click clears welfare.
        tv_reset.setOnClickListener {
            fuliAdapter.checkedList.clear()
            fuliAdapter.checkedList.add(fuli[0])
            fuliAdapter.notifyDataSetChanged()
        }

        // Applies the welfare grid: the index-0 entry means no filter, otherwise the chosen
        // entries are joined with commas.
        tv_ok.clickDelay {
            closeFilter()
            welfare = if (fuliAdapter.checkedList.contains("不限")) {
                null
            } else {
                fuliAdapter.checkedList.joinToString(",", transform = WantedActivityInitClickClosure9x1)
            }
            refresh()
        }

        // Opens the detail screen with the id of the tapped entry.
        adapter.setOnItemClickListener { view, i ->
            startActivity<JobDetailActivity>("id" to list[i].id)
        }

        // Starts the search screen with type 3.
        bg_search.clickDelay { startActivity<SearchCarActivity>("type" to 3) }
    }

    override fun initView() {
        setTitle("司机招募")
        swipeRefreshLayout.setLayoutManager(LinearLayoutManager(this))
        swipeRefreshLayout.setAdapter(adapter)
        // Pull-to-refresh restarts at page 1; load-more moves to the next page, and onError rolls
        // page back if that load fails.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }

        })
        rv_type.layoutManager = LinearLayoutManager(this)
        // -1 leaves every row unhighlighted until the user picks one.
        typeAdapter.checked = -1
        rv_type.adapter = typeAdapter

        rv_money.layoutManager = LinearLayoutManager(this)
        moneyAdapter.checked = -1
        rv_money.adapter = moneyAdapter

        rv_fu.layoutManager = GridLayoutManager(this, 4)
        // The grid starts with only the index-0 entry checked, which matches a null welfare.
        fuliAdapter.checkedList.add(fuli[0])
        rv_fu.adapter = fuliAdapter


        // First load, using page 1 and no filters.
        getData()
    }

    private fun getData() {
        // Sends every current filter field plus page, with the second argument always null.
        HttpManager.getRecruitList(driverType, null, welfare, startSalary, endSalary, page).defaultScheduler().subscribe(object : cn.sinata.xldutils.rxutils.ResultDataSubscriber<Any>(this) {
            override fun onSuccess(msg: String?, data: Any?) {
                // This local list shadows the field, so the field is reached through
                // this@WantedActivity; a null result adds nothing.
                val list = data as List<WantedBean>?
                swipeRefreshLayout.setRefreshing(false)
                // Page 1 replaces the contents and later pages append, so a refresh never shows
                // stale rows.
                if (page == 1) this@WantedActivity.list.clear()
                this@WantedActivity.list.addAll(list ?: emptyList())
                adapter.notifyDataSetChanged()
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again.
                if (page > 1) page--
                if (code == 600) {
                    super.onError(code, "您的身份已过期，请重新登录")
                    // On code 600 the stored token, userId and noPhone are removed before
                    // gotoLogin().
                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                    gotoLogin()
                } else {
                    super.onError(code, msg)
                    swipeRefreshLayout.setRefreshing(false)
                }
                dismissDialog()
            }
        })
    }

    /**
     * Shows the refresh spinner itself because no swipe gesture started it, then reloads page 1
     * with the current filters.
     */
    private fun refresh() {
        swipeRefreshLayout.setRefreshing(true)
        page = 1
        getData()
    }

    /**
     * Hides the shadow and all three panels and deselects all three tabs; every tab handler
     * depends on this to keep only one panel open.
     */
    private fun closeFilter() {
        bg_shadow.gone()
        rv_type.gone()
        rv_money.gone()
        ll_more.gone()
        tv_search1.isSelected = false
        tv_search2.isSelected = false
        tv_search3.isSelected = false
    }
}
