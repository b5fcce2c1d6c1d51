/*
 * Click handler that fetches a list of CloseAccount records and routes by the result. A null or
 * empty list opens AddCloseAccountActivity, and a non-empty one opens CloseListActivity with the
 * list under "data". Failures other than code 600 also fall back to AddCloseAccountActivity, and
 * the loading dialog is dismissed on every path.
 */
package com.valberex.user.ui

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.CloseAccount
import com.valberex.user.ui.mine.AddCloseAccountActivity
import com.valberex.user.ui.mine.CloseListActivity
import org.jetbrains.anko.startActivity

internal class MainActivityInitClickClosure17(private val mainActivity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        HttpManager.getUserUserList()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<Any>(mainActivity) {

                override fun onSuccess(msg: String?, data: Any?) {
                    val list: ArrayList<CloseAccount>? = data as ArrayList<CloseAccount>?
                    if (list.isNullOrEmpty()) {
                        // hasCard is true only when user info is loaded and payTaxiCar equals 1;
                        // missing user info gives false.
                        val hasCard = mainActivity.userInfo?.run { payTaxiCar == 1 } ?: false
                        mainActivity.startActivity<AddCloseAccountActivity>("hasCard" to hasCard)
                    } else {
                        mainActivity.startActivity<CloseListActivity>("data" to list)
                    }
                    mainActivity.dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return false
                }

                override fun onError(code: Int, msg: String) {
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        mainActivity.gotoLogin()
                    } else {
                        super.onError(code, msg)
                        // This fallback passes no hasCard extra, unlike the empty-list path.
                        mainActivity.startActivity<AddCloseAccountActivity>()
                    }
                    mainActivity.dismissDialog()
                }

            })
    }
}
