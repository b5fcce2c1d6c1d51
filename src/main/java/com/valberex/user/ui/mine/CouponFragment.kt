/*
 * Shows the user's coupons as a paged list in a swipe-refresh recycler view, filtered by a type
 * that the radio group sets on the adapter. getData fetches the current page for adapter.type:
 * page 1 replaces the list and later pages are appended to it. refresh resets to page 1 and
 * reloads, and it runs after a delete, after a filter change and after ChooseCouponActivity
 * returns OK. Deleting goes from the adapter callback to a confirmation dialog, then the delete
 * request, then a refresh. The state shared by these paths is datas, page and adapter.type, all
 * set up in onFirstVisibleToUser.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.interfaces.OnDelCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Coupon
import com.valberex.user.ui.mine.adapter.MyCouponAdapter
import com.valberex.user.ui.trip.ChooseCouponActivity
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.collections.ArrayList

class CouponFragment : BaseFragment() {

    /**
     * Resolved from the fragment's view on first use, so it must not be read before the view
     * exists; onFirstVisibleToUser is the first place that reads it.
     */
    private val swipeRefreshLayout by lazy {
        view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshRecyclerLayout
    }

    /**
     * The adapter holds this same list, so getData mutates it in place and then notifies the
     * adapter instead of handing over a new list.
     */
    val datas = arrayListOf<Coupon>()


    val adapter by lazy {
        MyCouponAdapter(datas, object : OnDelCallback {
            override fun onDel(position: Int) {
                val dialog = TipDialog()
                dialog.arguments = bundleOf("msg" to "是否确认删除该优惠券？")
                dialog.setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        // datas is read when OK is tapped, so the id sent is that of the item at
                        // this position at that moment.
                        val flowable = HttpManager.delMyCoupon(datas[position].id)
                        flowable.defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(this@CouponFragment) {
                                override fun onError(code: Int, msg: String) {
                                    dismissDialog()
                                    // 600: login expired, clear the session and go to login
                                    if (code == 600) {
                                        SPUtils.instance().remove("token")
                                            .remove("userId")
                                            .remove("noPhone")
                                            .apply()
                                        gotoLogin()
                                    } else {
                                        super.onError(code, msg)
                                    }
                                }

                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    dismissDialog()
                                    // Reloads from page 1 rather than removing the item locally,
                                    // so the list and the paging restart together.
                                    refresh()
                                }

                                override fun isShowToast() = true
                            })
                    }

                    override fun onCancel() {
                    }
                })
                dialog.show(fragmentManager!!, "del")
            }
        })
    }


    /**
     * Page number of the next request, starting at 1; onLoadMore increments it before fetching,
     * and getData's error path steps it back.
     */
    var page = 1

    override fun contentViewId(): Int {
        return R.layout.fragment_my_coupon
    }


    /**
     * Sets up the list, the listeners and the first load once; refresh and getData both depend on
     * swipeRefreshLayout being resolved here.
     */
    override fun onFirstVisibleToUser() {
        swipeRefreshLayout.layoutManager = LinearLayoutManager(activity)
        swipeRefreshLayout.adapter = adapter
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
        swipeRefreshLayout.isRefreshing = true
        getData()

        view!!.findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener{
            group, checkedId ->
            adapter.type = if(checkedId == R.id.rb_useful) 1 else 2
            refresh()
        }

        view!!.findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Request code 1 is the one onActivityResult matches; isPay false is passed to the
            // chooser.
            startActivityForResult(
                AnkoInternals.createIntent(requireActivity(), ChooseCouponActivity::class.java,
                    arrayOf<Pair<String, Any?>>("isPay" to false)), 1)
        }
    }

    fun refresh() {
        swipeRefreshLayout.isRefreshing = true
        page = 1
        getData()
    }


    private fun getData() {
        HttpManager.queryMyCoupons(page, adapter.type).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ArrayList<Coupon>>(this) {
                override fun onError(code: Int, msg: String) {
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again; page 1 is never lowered.
                    if (page > 1) {
                        page--
                    }
                    dismissDialog()
                    // 600: login expired, clear the session and go to login
                    if (code == 600) {
                        SPUtils.instance().remove("token")
                            .remove("userId")
                            .remove("noPhone")
                            .apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                        // The spinner is stopped only on this branch, because on code 600 the user
                        // is sent to login instead.
                        swipeRefreshLayout.isRefreshing = false
                    }
                }

                override fun onSuccess(msg: String?, data: ArrayList<Coupon>?) {
                    dismissDialog()
                    swipeRefreshLayout.isRefreshing = false
                    // Null data leaves the list and the load-more text unchanged, although the
                    // spinner has already been stopped.
                    data?.let {
                        if (page == 1) {
                            datas.clear()
                        }

                        datas.addAll(it)
                        // An empty total list gets the no-coupons text, while a non-empty list
                        // with an empty new page gets the end-of-list text; for example, if page 3
                        // returns 0 items after 20 have loaded, the end-of-list text is shown.
                        if(datas.isEmpty()){
                            swipeRefreshLayout.setLoadMoreText("暂无优惠券")
                        }else if(it.isEmpty()){
                            swipeRefreshLayout.setLoadMoreText("没有更多")
                        }

                        adapter.notifyDataSetChanged()
                    }
                }

                override fun isShowToast() = true


            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled chooser or any other request code leaves the list as it is.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            refresh()
        }
    }

}
