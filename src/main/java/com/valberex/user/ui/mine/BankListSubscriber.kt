/*
 * Delivers the bank list for SelectBankActivity, writing straight into that activity's shared
 * lists. On success it orders the banks by the activity's index letters into allList, copies them
 * into showList and refreshes the adapter. On failure it reports the error, and on code 600 it
 * clears stored login keys and opens login. Both paths close the loading dialog.
 */
package com.valberex.user.ui.mine

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.network.entity.BankName

import kotlinx.android.synthetic.main.activity_select_bank.*

class BankListSubscriber(private val activity: BaseActivity, private val showToast: Boolean,helper: RequestHelper, private val selectBankActivity: SelectBankActivity) :
    ResultDataSubscriber<Any?>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        // The cast is unchecked. A null result leaves both lists and the view untouched, and only
        // the dialog is closed.
        val list = data as List<BankName>?
        list?.let {

            selectBankActivity.showList.clear()
            if (list.isNotEmpty()) {
                // Group banks by initial letter, following the order of the index bar
                for (c in selectBankActivity.index) {
                    // Banks with an empty bankName, or whose initial matches no entry in index,
                    // are never added. Scanning per letter sets the order: with initials "B" then
                    // "A" in the response, the A bank lands first.
                    for (name in list
                        .filter { it.bankName.isNotEmpty() }) {
                        if (c == name.initial) {
                            selectBankActivity.allList.add(name)
                        }
                    }
                }
            } else {
                selectBankActivity.lv_bank.setLoadMoreText("暂无数据")
            }
            // allList is not cleared here, so showList receives whatever allList holds after this
            // call's additions.
            selectBankActivity.showList.addAll(selectBankActivity.allList)
            selectBankActivity.adapter.notifyDataSetChanged()
        }
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 600: login session expired, clear stored credentials and go to login
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            // Credentials are removed before navigating, so the login screen starts without the
            // old token.
            activity.gotoLogin()
        } else
            super.onError(code, msg)
        activity.dismissDialog()
    }
}
