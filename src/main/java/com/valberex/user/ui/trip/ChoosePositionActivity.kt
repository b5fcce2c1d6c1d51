/*
 * Lets the user pick a place, either from saved history or from live map input tips limited to the
 * chosen city, and sends it back to the caller. The shared list mTips backs the adapter: history
 * fills it at start and whenever the search box is emptied, and search results replace it while
 * text is typed. A non-zero siteId locks the city and sends the pick through
 * ConfirmPositionActivity (request 2). Otherwise the coordinates are returned directly, and the
 * city can be changed through ChooseCityActivity (request 1).
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.ioScheduler
import cn.sinata.xldutils.rxutils.ResultException
import cn.sinata.xldutils.sysErr
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import cn.sinata.xldutils.visible
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.db.HistoryDBManager
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.entity.Anchor
import com.valberex.user.ui.ChooseCityActivity
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.crosscity.ConfirmPositionActivity
import com.valberex.user.ui.trip.adapter.PositionAdapter
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber
import kotlinx.android.synthetic.main.activity_choose_position.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class ChoosePositionActivity : TransparentStatusBarActivity() {


    /**
     * Defaults to true, so without the extra the title and hint ask for a pickup point unless
     * isLogistics is set.
     */
    private val isStart by lazy { intent.getBooleanExtra("isStart", true) }
    /**
     * Zero means no site. Any other value locks the city, filters history by city and routes picks
     * through the confirm screen.
     */
    private val siteId by lazy { intent.getIntExtra("siteId", 0) }
    private val isLogistics by lazy { intent.getBooleanExtra("isLogistics", false) }
    private val footerView by lazy { layoutInflater.inflate(R.layout.footer_clear, lv_position, false) }


    override fun setContentView() = R.layout.activity_choose_position

    override fun initClick() {
        // The city can only be changed when no site is given; the new name comes back in
        // onActivityResult under request 1.
        tv_city.setOnClickListener { if (siteId == 0) startActivityForResult<ChooseCityActivity>(1, "changeRoot" to false) }
        tv_back.setOnClickListener {
            finish()
        }
        adapter.setOnItemClickListener { view, position ->
            HistoryDBManager.saveHistory(this@ChoosePositionActivity, mTips[position], tv_city.text.toString())
            if (siteId != 0) {
                startActivityForResult<ConfirmPositionActivity>(2,
                    "name" to mTips[position].name,
                    "address" to (if (mTips[position].address.isEmpty()) mTips[position].district else mTips[position].address),
                    "lat" to mTips[position].point.latitude,
                    "lon" to mTips[position].point.longitude,
                    "siteId" to siteId,
                    "code" to mTips[position].adcode,
                    "data" to data
                )
            } else {
                // Extras are added to the launching intent itself, so whatever the caller put in
                // it also comes back in the result.
                intent
                    .putExtra("lat", mTips[position].point.latitude)
                    .putExtra("lon", mTips[position].point.longitude)
                    .putExtra("name", mTips[position].name)
                    .putExtra("code", mTips[position].adcode)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        footerView.setOnClickListener {
            TipDialog().apply {
                arguments = bundleOf("msg" to "确定清除历史吗？", "ok" to "确定", "cancel" to "取消")
                setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        // Clears the stored history and the in-memory list, then drops the footer
                        // so no clear button remains over an empty list.
                        HistoryDBManager.clearHistory(this@ChoosePositionActivity)
                        mTips.clear()
                        adapter.notifyDataSetChanged()
                        adapter.removeFooter()
                    }

                    override fun onCancel() {}
                })
            }.show(supportFragmentManager, "tip")
        }
    }

    override fun initView() {
        // An empty or missing cityName extra falls back to the application-wide chosen city.
        tv_city.text = if (cityName.isNullOrEmpty()) OkApplication.chooseCityName else cityName
        // Removing the drawable hides the cue that the city can be tapped, which matches the click
        // being ignored when siteId is non-zero.
        if (siteId != 0) tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        lv_position.setMode(SwipeRefreshRecyclerLayout.Mode.None)
        lv_position.layoutManager = LinearLayoutManager(this@ChoosePositionActivity, LinearLayoutManager.VERTICAL, false)
        title = if (isLogistics) "设置领取点" else if (isStart) "设置上车点" else if (siteId != 0) "设置下车点" else "设置目的地"
        et_search.hint = if (isLogistics) "在哪里取货？" else if (isStart) "您从哪里上车" else "您要去哪儿"
        lv_position.setAdapter(adapter)
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the box shows history again instead of the last results. The footer
                // returns only when there are entries to clear.
                if (s.isNullOrEmpty()) {
                    disposable?.dispose()
                    mTips.clear()
                    // An empty city string is passed when no site is set, unlike the city-filtered
                    // history used for sites.
                    mTips.addAll(HistoryDBManager.getAddressList(this@ChoosePositionActivity, if (siteId != 0) tv_city.text.toString() else ""))
                    adapter.isSearch(false)
                    tv_empty.gone()
                    if (mTips.isNotEmpty()) {
                        adapter.setFooterView(footerView)
                    }
                } else {
                    search(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Initial fill. This is the same history query the text watcher runs, so the screen opens
        // with history shown.
        mTips.addAll(HistoryDBManager.getAddressList(this, if (siteId != 0) tv_city.text.toString() else ""))
        adapter.notifyDataSetChanged()
        if (mTips.isNotEmpty()) {
            adapter.setFooterView(footerView)
        }
        et_search.requestFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored. Request 1 only relabels the city. Any other
        // request, in practice the confirm screen, is passed back to the caller unchanged before
        // finishing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                tv_city.text = data.getStringExtra("name")
            } else {
                setResult(resultCode, data)
                finish()
            }
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    private fun search(keyword: String) {
        // Disposing the previous subscriber stops an older, slower query from replacing results
        // for newer text.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        val locationCity: String = tv_city.text.toString()
        val inputQuery = InputtipsQuery(keyword, locationCity)
        // Tips outside the named city are excluded.
        inputQuery.cityLimit = true//限制在当前城市
        val inputTips = Inputtips(this@ChoosePositionActivity, inputQuery)
        disposable = object : DisposableSubscriber<List<Tip>>() {
            override fun onComplete() {
            }

            override fun onNext(t: List<Tip>?) {
                sysErr("------t-->$t")
                mTips.clear()
                // Tips with no point, or one at exactly 0.0/0.0, are dropped because their
                // coordinates are sent back to callers; a list of only such tips shows the empty
                // view.
                t?.let { mTips.addAll(it.filter { it.point != null && !(it.point.latitude == 0.toDouble() && it.point.longitude == 0.toDouble()) }) }
                if (mTips.isEmpty()) {
                    tv_empty.visible()
                } else {
                    tv_empty.gone()
                }
                // Switches the adapter to search mode and removes the clear-history footer, which
                // applies only to history.
                adapter.isSearch(true)
                adapter.removeFooter()
            }

            override fun onError(t: Throwable?) {
                if (t is ResultException) {
                    this@ChoosePositionActivity.toast("${t.message}")
                } else {
                    this@ChoosePositionActivity.toast("搜索出错啦！")
                }
            }
        }
        // The blocking requestInputtips call runs on the IO scheduler. Any exception it throws
        // leaves list null, which becomes a ResultException whose message onError shows as a toast
        // on the default scheduler.
        Flowable.just(inputTips)
            .ioScheduler()
            .flatMap<List<Tip>> {
                sysErr("----------inputtips----------")
                var list: List<Tip>? = null
                try {
                    list = it.requestInputtips()
                } catch (e: Exception) {
                }
                sysErr("----list--->$list")
                if (list == null) Flowable.error(ResultException("没有搜索到相关数据")) else Flowable.just(list)
            }
            .defaultScheduler()
            .subscribe(disposable!!)
    }

    /**
     * Holds the current search subscriber so the next search can cancel it.
     */
    private var disposable: DisposableSubscriber<List<Tip>>? = null
    private val cityName by lazy { intent.getStringExtra("cityName") }
    private val data by lazy { intent.getParcelableArrayListExtra<Anchor>("data") }
    /**
     * It is mutated in place and never reassigned, because the adapter keeps this same list
     * instance.
     */
    val mTips = ArrayList<Tip>()
    private val adapter by lazy { PositionAdapter(mTips) }
}
