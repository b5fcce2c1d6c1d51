/*
 * Handles the reply to a notice request by feeding each message's content into two text banners of
 * the map fragment. The dialog is dismissed first on success and on error, and error code 600
 * clears the stored login keys and opens login.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.network.entity.Message
import com.valberex.user.views.textbanner.TextBannerView

class MapTripFragmentGetNoticeInlinedRequestByFClosure(
    private val fragment: BaseFragment
    , val showToast: Boolean
    , helper: RequestHelper?
    , private val mapFragment: MapTripFragment
) : ResultDataSubscriber<Any>(helper) {
    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        // A null list skips both banner updates, so the banners keep their old text.
        val messageList: ArrayList<Message>? = data as ArrayList<Message>?
        messageList?.let {
            val strings = ArrayList(it.map {it.content})
            val notice: ArrayList<String>  = ArrayList()
            notice.addAll(strings)
            // Both banners get the same list; requireView throws if the fragment has no view when
            // the reply arrives.
            val textBannerView: TextBannerView<String> = mapFragment.requireView().findViewById(R.id.textBanner)
            textBannerView.setDatas(notice)
            val textBanner2: TextBannerView<String> = mapFragment.requireView().findViewById(R.id.textBanner2)
            textBanner2.setDatas(notice)
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        if (code == 600) {
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        } else super.onError(code, msg)
    }
}
