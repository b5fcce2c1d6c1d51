/*
 * Shows a paged list of messages of one kind, notices or other messages, in a swipe-to-refresh
 * list, and fetches each page from the server through getData when the user pulls down or scrolls
 * to the end. The fields page and datas and the lazily built adapter are shared by all the
 * callbacks. Refresh sets page to 1 so that getData replaces the list, load-more raises page so
 * that results are appended, and a failed load steps page back. A delete is confirmed in a dialog
 * and then reloads page 1. Every request handles error code 600 by removing the stored token,
 * userId and noPhone keys and going to login.
 */
package com.valberex.user.ui.mine

import android.view.View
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
import com.valberex.user.network.entity.Message
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.mine.adapter.MsgAdapter
import org.jetbrains.anko.support.v4.startActivity

class MsgFragment :BaseFragment(){

    companion object {
        const val TYPE_NOTICE =1
        const val TYPE_MSG =2
        fun newInstance(type:Int): MsgFragment {
            val fragment = MsgFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }

    }

    /**
     * Read lazily from the arguments set by newInstance, falling back to TYPE_MSG when the key is
     * absent; it throws if the fragment has no arguments.
     */
    private val type by lazy { arguments!!.getInt("type", TYPE_MSG) }

    private val datas=ArrayList<Message>()
    /**
     * The delete callback reads datas[position] only when the user confirms, so the id comes from
     * whatever item is at that position at that moment.
     */
    private val adapter by lazy { MsgAdapter(datas,type,object :OnDelCallback{
         override fun onDel(position: Int) {
             TipDialog().apply {
                 arguments= bundleOf("msg" to "是否确认删除该消息?")
                 setCallback(object :TipDialog.OnClickCallback{
                     override fun onOk() {
                         HttpManager.delSystemNotice(datas[position].id).defaultScheduler()
                             .subscribe(object : ResultDataSubscriber<JsonObject>(this@MsgFragment){
                                 override fun onSuccess(msg: String?, data: JsonObject?) {
                                     this@MsgFragment.dismissDialog()
                                     // The list is not trimmed locally after a delete; it is
                                     // rebuilt by reloading page 1.
                                     swipeRefreshRecyclerLayout.isRefreshing=true
                                     page=1
                                     getData()
                                 }

                                 override fun isShowToast(): Boolean {
                                     return true
                                 }

                                 override fun onError(code: Int, msg: String) {
                                     this@MsgFragment.dismissDialog()
                                     if (code == 600) {
                                         SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                         this@MsgFragment.gotoLogin()
                                     } else {
                                         super.onError(code, msg)
                                     }
                                 }
                             })
                     }

                     override fun onCancel() {

                     }

                 })
             }.show(fragmentManager!!,"del")
         }

        })
    }
    override fun contentViewId()= R.layout.base_recyclerview_layout
    /**
     * Looked up in the fragment's view on first access, so it must only be touched after the view
     * exists.
     */
    private val swipeRefreshRecyclerLayout by lazy { view?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshRecyclerLayout }
    private var page=1
    /**
     * All list wiring happens on first visibility, and the closing getData call loads page 1.
     */
    override fun onFirstVisibleToUser() {
        swipeRefreshRecyclerLayout.layoutManager= LinearLayoutManager(activity)
        swipeRefreshRecyclerLayout.adapter=adapter
        swipeRefreshRecyclerLayout.setOnRefreshListener(object : SwipeRefreshRecyclerLayout.OnRefreshListener{
            override fun onRefresh() {
                page=1
                getData()
            }

            override fun onLoadMore() {
                page++
                getData()
            }

        })

        adapter.setOnItemClickListener { view, i ->

            if(type==TYPE_NOTICE) {
                // A successful read request only dismisses the loading dialog, because the item
                // has already been marked read locally.
                HttpManager.readSystemNotice(datas[i].id).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this@MsgFragment){
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return false
                    }

                    override fun onError(code: Int, msg: String) {
                        dismissDialog()
                        if (code == 600) {
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }
                    }
                })
                // The item is marked read and redrawn straight away, without waiting for the
                // server's answer.
                datas[i].setRead(2)
                adapter.notifyItemChanged(i)
                startActivity<H5Activity>("title" to "公告详情", "url" to datas[i].content)
            }else{
                // In message mode, only a noticeType of 2 responds to a tap, by opening the coupon
                // screen.
                if (datas[i].noticeType == 2){
                    startActivity<MyCouponActivity>()

                }

            }
        }
        getData()
    }

    private fun getData() {
        HttpManager.msgNotice(type,page).defaultScheduler().subscribe(object : ResultDataSubscriber<ArrayList<Message>>(this){
            override fun onSuccess(msg: String?, data: ArrayList<Message>?) {
                dismissDialog()
                swipeRefreshRecyclerLayout.isRefreshing=false
                if(data!=null){
                    // For example, a refresh that returns 10 items leaves datas holding exactly
                    // those 10. A following page 2 that returns none leaves datas unchanged and
                    // sets the end-of-list text. When datas is empty after the merge, the
                    // empty-list text is shown instead.
                    if(page==1){
                        datas.clear()
                    }
                    datas.addAll(data)
                    if (datas.isEmpty()) {
                        swipeRefreshRecyclerLayout.setLoadMoreText("暂无数据")
                    } else if (data.isEmpty()) {
                        swipeRefreshRecyclerLayout.setLoadMoreText("没有更多")
                    }
                    adapter.notifyDataSetChanged()
                }
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                // Undoing the increment makes the next load-more ask for the same page again: a
                // failed page 3 sets page back to 2, and the next scroll requests 3.
                if (page > 1) page--
                dismissDialog()
                if (code == 600) {
                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                    gotoLogin()
                } else {
                    super.onError(code, msg)
                    swipeRefreshRecyclerLayout.isRefreshing=false
                }
            }
        })
    }

    /**
     * Empties the list on screen only. No request is sent and page keeps its value.
     */
    fun clear() {

        datas.clear()
        adapter.notifyDataSetChanged()
        swipeRefreshRecyclerLayout.setLoadMoreText("暂无数据")
    }

}
