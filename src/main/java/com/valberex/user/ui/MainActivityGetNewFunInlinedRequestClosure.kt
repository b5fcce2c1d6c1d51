/*
 * Applies the feature-switch list to the main screen, using each entry's type to pick a feature
 * and userShow == 1 to enable it. Type 7 sets isShowCard and broadcasts it in a BaseEvent with id
 * 1, and type 6 toggles the join label. Types 3, 5, 2, 4 and 1 rebuild the menu list behind the
 * main activity's adapter.
 */
package com.valberex.user.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.valberex.user.R
import com.valberex.user.network.entity.NewFunBean
import com.valberex.user.utils.event.BaseEvent
import org.greenrobot.eventbus.EventBus

class MainActivityGetNewFunInlinedRequestClosure(private val activity: BaseActivity, private val showToast: Boolean,
                       helper: RequestHelper?, private val mainActivity: MainActivity) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        val list = data as List<NewFunBean>?
        mainActivity.isShowCard = list?.firstOfType(7)?.userShow == 1
        EventBus.getDefault().post(BaseEvent(1, mainActivity.isShowCard))
        mainActivity.findViewById<TextView>(R.id.tv_join)
            .visibility = if (list?.firstOfType(6)?.userShow == 1) View.VISIBLE else View.GONE
        // menu entries in display order
        val menusTypes = arrayListOf(3, 5, 2, 4, 1)
        // The list is cleared first so a repeated response rebuilds it instead of appending. For
        // example, entries of types 1 and 3 that are both shown yield menus [3, 1].
        mainActivity.menus.clear()
        menusTypes.forEach {
            list?.firstOfType(it)?.apply {
                if (userShow == 1)
                    mainActivity.menus.add(this)
            }
        }
        // The more icon is only made visible here and never hidden, so an empty result leaves it
        // as it was.
        if (!mainActivity.menus.isNullOrEmpty()) {
            mainActivity.findViewById<ImageView>(R.id.iv_more).visible()
            mainActivity.adapter.notifyDataSetChanged()
        }
        activity.dismissDialog()
    }

    override fun isShowToast() = showToast

    override fun onError(code: Int, msg: String) {
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token")
                .remove("userId")
                .remove("noPhone").apply()
            activity.gotoLogin()
        } else super.onError(code, msg)
        activity.dismissDialog()
    }

    /**
     * Returns the first entry of the given type, or null if there is none, so later duplicates are
     * ignored.
     */
    private fun List<NewFunBean>.firstOfType(type: Int) = run {
        this.filter { it.type == type }.firstOrNull()
    }
}
