/*
 * Lets the user pick a city from the server's list of open cities, ordered by initial letter A to
 * Z, with a side bar that jumps to a letter and a search box that narrows the list. getData fills
 * datasAll, copies it into datas, and the adapter shows datas; each search rebuilds datas from
 * datasAll. Tapping a city either returns its name and coordinates at once, or, when changeRoot is
 * true, stores it in OkApplication, queries the city's business by id and returns that list with
 * the coordinates.
 */
package com.valberex.user.ui

import android.app.Activity
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout

import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.OpenCity
import com.valberex.user.ui.trip.adapter.OpenCityAdapter

import kotlinx.android.synthetic.main.activity_choose_city.*

class ChooseCityActivity : TransparentStatusBarActivity() {
    private val changeRoot by lazy { intent.getBooleanExtra("changeRoot", true) }//为true时选择城市后重新查询该城市的业务
    private val index = arrayListOf(
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z")

    // Full sorted list from the server; search always filters from this list, never from datas.
    private val datasAll: ArrayList<OpenCity> = ArrayList()
    // The list the adapter shows; it is changed in place, so each change must be followed by
    // notifyDataSetChanged.
    private val datas: ArrayList<OpenCity> = ArrayList()
    private val adapter = OpenCityAdapter(datas)
    override fun initClick() {
        tv_cancel.setOnClickListener { finish() }
        et_search.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                hideInputMethod()
                // Matching is a plain substring test on the city name; an empty query matches
                // every city and restores the full list.
                val s = et_search.text.toString()
                datas.clear()
                for (city in datasAll) {
                    if (city.name.contains(s)) {
                        datas.add(city)
                    }
                }
                adapter.notifyDataSetChanged()
                if (datas.isEmpty()) {
                    lv_city.setLoadMoreText("没有搜索结果")
                } else {
                    lv_city.setLoadMoreText("")
                }
            }
            false
        }
        // i is a position in datas, the currently shown list, so after a search it indexes the
        // filtered cities, not datasAll.
        adapter.setOnItemClickListener { _, i ->
            if (!changeRoot) {//如果不需要重新设置业务。直接返回
                setResult(Activity.RESULT_OK, intent.putExtra("name", datas[i].name).putExtra("lat", datas[i].lat).putExtra("lon", datas[i].lon))
                finish()
            } else {
                // The chosen city is stored globally before the request, so it stays set even if
                // the query fails.
                OkApplication.chooseCityName = datas[i].name
                OkApplication.chooseCityCode = datas[i].content
                showDialog()
                HttpManager.queryBusinessById(datas[i].id)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<Any>(this) {
                            override fun onSuccess(msg: String?, data: Any?) {
                                (data as ArrayList<*>?)?.let {
                                    setResult(Activity.RESULT_OK, intent.putExtra("func", it).putExtra("lat", datas[i].lat).putExtra("lon", datas[i].lon))
                                    finish()
                                }
                                dismissDialog()
                            }

                            override fun onError(code: Int, msg: String) {
                                // For code 600 the stored token, userId and noPhone are removed
                                // and the login screen is opened, with a fixed message shown
                                // instead of the server's.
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

                            override fun isShowToast()=true
                        })
            }
        }
    }

    override fun initView() {
        title = "切换城市"
        tv_current.text = "当前选择：${OkApplication.chooseCityName}"
        lv_city.layoutManager = LinearLayoutManager(this)
        lv_city.mode = SwipeRefreshRecyclerLayout.Mode.None
        lv_city.adapter = adapter
        // Because datas is grouped by letter, the first city with a matching initial is the top of
        // that group; if no city has that initial, nothing scrolls.
        side_bar.setOnSelectIndexItemListener { s ->
            for (i in datas.indices) {//跳转到下标
                if (s == datas[i].initial) {
                    (lv_city.mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                    break
                }
            }
        }
        getData()
    }

    private fun getData() {
        HttpManager.queryOpenCity()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this) {
                    override fun onSuccess(msg: String?, data: Any?) {
                        (data as ArrayList<*>?)?.let {
                            datas.clear()
                            if (it.isNotEmpty()) {
                                // For each letter in order the whole list is scanned and cities
                                // with that initial are appended, so a server list of a B city
                                // then an A city becomes A then B, and cities keep server order
                                // within a letter. Cities with an empty name or an initial outside
                                // A to Z are left out.
                                for (char in index) { //是为了排序
                                    val mutableList = (it as ArrayList<OpenCity>).filter { it1 -> it1.name.isNotEmpty() }
                                    val filter = mutableList
                                    for (s in filter) {
                                        if (char == s.initial) {
                                            datasAll.add(s)
                                        }
                                    }
                                }
                            } else {
                                lv_city.setLoadMoreText("暂无数据")
                            }
                            // Runs even when the response was empty, so the list then shows no
                            // rows, only the no-data text.
                            this@ChooseCityActivity.datas.addAll(datasAll)
                            adapter.notifyDataSetChanged()
                        }
                        dismissDialog()
                    }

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

                    override fun isShowToast()=true
                })
    }

    override fun setContentView() = R.layout.activity_choose_city
}
