/*
 * Shows a driver's profile and a paged list of their evaluations, both fetched using the driver id
 * passed in the intent. initView sets up the swipe list so that pull-to-refresh resets page to 1
 * and load-more increments it, then starts both requests. The evaluation request reads the shared
 * page field to decide whether to replace or append to datas, and steps page back on failure. Both
 * requests treat error code 600 as an expired session: they clear the saved login keys and go to
 * login.
 */
package com.valberex.user.ui.trip

import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.hideIdCard
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.DriverInfo
import com.valberex.user.network.entity.Evaluation
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.trip.adapter.EvaluateAdapter
import kotlinx.android.synthetic.main.activity_driver_detail.*

class DriverDetailActivity : TransparentStatusBarActivity() {

    // Backing list handed to the adapter; it is changed in place and the adapter is notified, so
    // it must stay the same instance.
    val datas = arrayListOf<Evaluation>()
    val adapter by lazy { EvaluateAdapter(datas) }
    // Driver id from the "id" extra, or 0 when absent; both queries send it.
    private val id by lazy { intent.getIntExtra("id", 0) }

    override fun initClick() {
    }

    override fun initView() {
        setTitle("司机信息")

        lv_list.setMode(SwipeRefreshRecyclerLayout.Mode.Both)
        lv_list.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        lv_list.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                // Restarting at page 1 makes the success handler clear old rows before adding new
                // ones.
                page = 1
                getEvaluation()
            }

            override fun onLoadMore() {
                // Page is bumped before the request; the error handler steps it back so the next
                // load-more retries the same page.
                page++
                getEvaluation()
            }

        })
        lv_list.setAdapter(adapter)

        getData()
        getEvaluation()
    }

    private fun getData() {
        HttpManager.queryDriverInfo(id).defaultScheduler().subscribe(object : ResultDataSubscriber<Any>(this) {
            override fun onSuccess(msg: String?, data: Any?) {

                (data as DriverInfo?)?.run {
                    iv_head.setImageURI(avatar)

                    tv_name.setText(name)

                    // Plate and brand are joined by one space.
                    tv_car_num.setText(String.format("%s %s", licensePlate, brand))

                    tv_id_card.setText("身份证：" + idcode.hideIdCard())

                    // Score is shown with one decimal, e.g. 4.56 becomes "4.6".
                    tv_score.setText(String.format("%.1f", fraction))

                    tv_count.setText(orderNum.toString())
                }

                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                // 600: login expired, clear the saved session and go to login
                if (code == 600) {
                    super.onError(code, "您的身份已过期，请重新登录")
                    // Removes all three session keys in one edit, written with apply.
                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                    gotoLogin()
                } else super.onError(code, msg)
                dismissDialog()
            }
        })
    }

    var page = 1
    private fun getEvaluation() {
        HttpManager.queryDriverEvaluate(id, page).defaultScheduler().subscribe(object : ResultDataSubscriber<Any>(this) {
            override fun onSuccess(msg: String?, data: Any?) {
                (data as ArrayList<Evaluation>?)?.run {
                    lv_list.setRefreshing(false)
                    // Page 1 means the first load or a refresh, so earlier rows are dropped; later
                    // pages append.
                    if (page == 1) datas.clear()
                    datas.addAll(this)
                    adapter.notifyDataSetChanged()
                    // The placeholder text is set only when the combined list is still empty.
                    if (datas.isEmpty()) {
                        lv_list.setLoadMoreText("暂无评价")
                    }
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                // 600: login expired, clear the saved session and go to login
                if (code == 600) {
                    super.onError(code, "您的身份已过期，请重新登录")
                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                    gotoLogin()
                } else {
                    super.onError(code, msg)
                    // Undoes the load-more increment so page keeps pointing at the last loaded
                    // page; page never drops below 1.
                    if (page > 1) page--
                    lv_list.setRefreshing(false)
                }
                dismissDialog()

            }

        })
    }

    override fun setContentView(): Int {
        return R.layout.activity_driver_detail
    }

}
