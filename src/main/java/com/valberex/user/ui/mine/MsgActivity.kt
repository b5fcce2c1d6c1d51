/*
 * Shows messages in two tabs, each backed by a MsgFragment, and adds a title-bar action that
 * empties all messages. The action asks for confirmation in a TipDialog and then calls the server
 * to clear notices. Each fragment is told to clear its list only after that call succeeds.
 */
package com.valberex.user.ui.mine

import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_order.*

import java.util.ArrayList

class MsgActivity : TransparentStatusBarActivity() {

    private  val titles = arrayOf("系统提示", "平台公告")

    override fun setContentView() = R.layout.activity_order

    override fun initView() {
        setTitle("消息")
        titleBar.addRightButton("清空消息", 0, View.OnClickListener {
            TipDialog().apply {
                arguments = bundleOf("msg" to "是否确认清除所有消息和公告？")
                setCallback(object : TipDialog.OnClickCallback {
                    override fun onOk() {
                        HttpManager.clearSystemNotice().defaultScheduler()!!.subscribe(object : ResultDataSubscriber<JsonObject>(this@MsgActivity) {
                            override fun onSuccess(msg: String?, data: JsonObject?) {
                                // The cast holds because initView adds nothing but MsgFragment
                                // instances to fragments.
                                fragments.forEach {
                                    (it as MsgFragment).clear()
                                }
                                dismissDialog()
                            }

                            override fun isShowToast() = true


                            override fun onError(code: Int, msg: String) {
                                // 600: login session expired
                                if (code==600){
                                    super.onError(code, "您的身份已过期，请重新登录")
                                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                    gotoLogin()
                                }else
                                    super.onError(code, msg)
                                dismissDialog()
                            }
                        })
                    }

                    override fun onCancel() {}
                })
            }.show(supportFragmentManager, "clear")
        })

        // Fragments pair with titles by index: the first title goes with newInstance(2) and the
        // second with newInstance(1).
        fragments.add(MsgFragment.newInstance(2))
        fragments.add(MsgFragment.newInstance(1))
        tab_type.setTabSpaceEqual(true)
        // The tab layout builds its pages from this list, so both fragments must be added before
        // this call.
        tab_type.setViewPager(view_pager, titles, this, fragments)
    }

    /**
     * Initialized during construction, so it already exists when initView fills it, even though it
     * is declared below that method.
     */
    val fragments = ArrayList<Fragment>()
    override fun initClick() {
    }
}
