/*
 * When first visible, requests a list of phone entries for the chosen city code and keeps the
 * number of the entry whose type is 4. Tapping tv_call dials that number. Until the request
 * succeeds, or if no entry has type 4, phone stays empty and the tap does nothing. Code 600 clears
 * the stored login keys and calls gotoLogin. Other errors go to the base handler, with toasts
 * turned off by isShowToast.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.callPhone
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.Phone
import kotlinx.android.synthetic.main.fragment_call_order.*

class CallOrderFragment : BaseFragment() {

    override fun contentViewId(): Int {
        return R.layout.fragment_call_order
    }

    var phone=""

    override fun onFirstVisibleToUser() {
        getPhone()
        // The listener is set while the request is still pending, so an early tap finds an empty
        // phone and is ignored.
        tv_call.setOnClickListener {
            if(phone.isNotEmpty()){
                callPhone(this,phone)
            }

        }
    }

    private fun getPhone() {
        HttpManager.getPhone(OkApplication.chooseCityCode).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<Any>(this) {
                    override fun isShowToast(): Boolean {
                        return false
                    }

                    override fun onSuccess(msg: String?, data: Any?) {
                        dismissDialog()
                        val tmp = data as ArrayList<Phone>?
                        tmp?.let {
                            // If several entries have type 4, the last one wins. The loop variable
                            // hides the outer tmp list.
                            for(tmp in it){
                                if(tmp.type==4){
                                    phone=tmp.phone
                                }
                            }
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        dismissDialog()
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
                })
    }
}
