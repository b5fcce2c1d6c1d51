/*
 * Shows a paged list of coupons for the user to pick one from, in one of two modes read from the
 * "isPay" extra. In pay mode the coupons come from HttpManager.queryCoupon for the "id" and "type"
 * extras, and the chosen coupon's id and money go back to the caller. Otherwise the user's own
 * coupons come from queryMyCoupons, and the choice goes on to GiveCouponActivity, whose success
 * also closes this screen. getData loads the current page into datas, which the adapter shows,
 * while the refresh listener and the error handlers keep page in step. The adapter's
 * checkedPosition holds the selection and is reset whenever page 1 replaces the list.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Coupon
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.mine.GiveCouponActivity
import com.valberex.user.ui.trip.adapter.CouponAdapter
import kotlinx.android.synthetic.main.activity_choose_coupon.*
import org.jetbrains.anko.startActivityForResult

/**
 * 选择优惠卷展示界面
 */
class ChooseCouponActivity : TransparentStatusBarActivity() {

    /**
     * Defaults to true, so a caller that omits the extra gets pay mode.
     */
    private val isPay by lazy { intent.getBooleanExtra("isPay", true) }

    /**
     * 优惠券集合
     */
    internal val datas = ArrayList<Coupon>()
    internal val adapter by lazy { CouponAdapter(datas) }

    /**
     * Passed to queryCoupon only in pay mode, and defaults to 0 when the extra is missing.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }
    private val type by lazy { intent.getIntExtra("type", 0) }

    override fun setContentView() = R.layout.activity_choose_coupon

    override fun initClick() {
        // Storing the tapped position and redrawing every row lets the previously checked row lose
        // its mark.
        adapter.setOnItemClickListener { view, position ->
            adapter.checkedPosition = position
            adapter.notifyDataSetChanged()
        }
        tv_action.setOnClickListener {
            when {
                // -1 means nothing is selected, which getData sets on every first-page load.
                adapter.checkedPosition == -1 -> myToast("\u8bf7\u9009\u62e9\u4e00\u5f20\u4f18\u60e0\u5238")
                isPay -> {
                    // The result reuses the intent that started this screen, with the chosen
                    // coupon's id and money added.
                    setResult(Activity.RESULT_OK, intent.putExtra("id", datas[adapter.checkedPosition].id).putExtra("money", datas[adapter.checkedPosition].money))
                    finish()
                }
                else -> startActivityForResult<GiveCouponActivity>(1, "id" to datas[adapter.checkedPosition].id)
            }
        }
    }


    /**
     * Starts at 1. Refresh resets it, load-more increments it, and a failed request steps it back,
     * so a failed load-more from page 1 to 2 asks for page 2 again next time.
     */
    internal var page = 1

    override fun initView() {
        setTitle("\u9009\u62e9\u4f18\u60e0\u5238")
        tv_action.text = if (isPay) "确定" else "下一步"
        swipeRefreshLayout.layoutManager = LinearLayoutManager(this)
        swipeRefreshLayout.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                this@ChooseCouponActivity.getData()
            }

            override fun onLoadMore() {
                page++
                this@ChooseCouponActivity.getData()
            }
        })
        getData()
    }

    private fun getData() {
        if (isPay) {
            defaultScheduler(HttpManager.queryCoupon(id, type, page))
                    .subscribe(object : ResultDataSubscriber<Any>(this@ChooseCouponActivity as RequestHelper) {
                        /**
                         * 调用成功时执行该方法
                         *
                         * @param result 返回的字符串
                         * @param data  返回的数据
                         */
                        override fun onSuccess(result: String?, data: Any?) {
                            // The response is treated as a coupon list. A null list leaves the
                            // current items untouched.
                            data as ArrayList<Coupon>?
                            swipeRefreshLayout.setRefreshing(false)
                            if (data != null) {
                                // A first page replaces the list, and the selection is cleared
                                // because an old position would point into the replaced data.
                                if (page == 1) {
                                    datas.clear()
                                    adapter.checkedPosition = -1
                                }
                                datas.addAll(data)
                                // An empty list overall shows the empty-state text. Otherwise an
                                // empty page means the end of the data, so "没有更多" is shown.
                                if (datas.isEmpty()) {
                                    swipeRefreshLayout.setLoadMoreText("\u6682\u65e0\u53ef\u7528\u4f18\u60e0\u5238")
                                } else if (data.isEmpty()) {
                                    swipeRefreshLayout.setLoadMoreText("没有更多")
                                }
                                adapter.notifyDataSetChanged()
                            }
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onError(code: Int, msg: String) {
                            // This undoes the increment from onLoadMore so a failed page is not
                            // skipped, and it never goes below 1.
                            if (page > 1) page--
                            if (code == 600) {
                                super.onError(code, "您的身份已过期，请重新登录")
                                // Removes the stored token, userId and noPhone before sending the
                                // user to login on error code 600.
                                SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                gotoLogin()
                            } else {
                                super.onError(code, msg)
                                swipeRefreshLayout.setRefreshing(false)
                            }
                            dismissDialog()
                        }
                    })
        } else {
            // Loads the user's own coupons by page, with the second argument fixed at 1. The
            // handling below matches the pay branch except for the empty-state text.
            defaultScheduler(HttpManager.queryMyCoupons(page, 1))
                    .subscribe(object : ResultDataSubscriber<Any>(this@ChooseCouponActivity as RequestHelper) {
                        /**
                         * 调用成功时执行该方法
                         *
                         * @param result 返回的字符串
                         * @param data  返回的数据
                         */
                        override fun onSuccess(result: String?, data: Any?) {
                            data as ArrayList<Coupon>?
                            swipeRefreshLayout.setRefreshing(false)
                            if (data != null) {
                                if (page == 1) {
                                    datas.clear()
                                    adapter.checkedPosition = -1
                                }
                                datas.addAll(data)
                                if (datas.isEmpty()) {
                                    swipeRefreshLayout.setLoadMoreText("\u6682\u65e0\u53ef\u9009\u4f18\u60e0\u5238")
                                } else if (data.isEmpty()) {
                                    swipeRefreshLayout.setLoadMoreText("没有更多")
                                }
                                adapter.notifyDataSetChanged()
                            }
                            dismissDialog()
                        }

                        override fun isShowToast(): Boolean {
                            return true
                        }

                        override fun onError(code: Int, msg: String) {
                            if (page > 1) page--
                            if (code == 600) {
                                super.onError(code, "您的身份已过期，请重新登录")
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
    }

    /**
     * The request code is not checked, so any RESULT_OK from a child screen closes this one with
     * RESULT_OK and no extras.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
