/*
 * Turns a list of Message ads into clickable image rows appended to the ll_ads container of the
 * map trip screen. Success and error both dismiss baseFragment's loading dialog first. Success
 * then inflates one item per message. Error code 600 wipes stored login values and routes to
 * login, and other codes go to the base subscriber.
 */
package com.valberex.user.ui.trip

import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.Message
import com.valberex.user.ui.H5Activity
import org.jetbrains.anko.startActivity

class MapTripFragmentGetBottomAdsInlinedRequestByFClosure(
    private val baseFragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper?,
    private val mapFragment: MapTripFragment
) :
    ResultDataSubscriber<ArrayList<Message>>(helper) {
    override fun onSuccess(msg: String?, data: ArrayList<Message>?) {
        baseFragment.dismissDialog()
        data?.forEach {
            // With a null root, the layout params declared on the item's own root are not applied
            // when it is inflated.
            val view = mapFragment.layoutInflater.inflate(R.layout.item_img_ads, null)
            view.findViewById<SimpleDraweeView>(R.id.iv_img).setImageURI(it.imgUrl)
            // Taps act only when isJump() returns 1. jumpType "2" opens H5Activity with name as
            // the title and content as the url, and any other type sends jumpUrl to the system as
            // a VIEW intent.
            view.findViewById<SimpleDraweeView>(R.id.iv_img).setOnClickListener { _ ->
                if (it.isJump() == 1) {
                    if (it.jumpType == "2") {
                        mapFragment.requireActivity().startActivity<H5Activity>("title" to it.name, "url" to it.content)
                    } else {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(it.jumpUrl)
                        mapFragment.startActivity(intent)
                    }
                }
            }
            // Each success appends to ll_ads without removing children that are already there.
            mapFragment.requireView().findViewById<LinearLayout>(R.id.ll_ads).addView(view)
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        baseFragment.dismissDialog()
        when (code) {
            // Clear the stored login state and send the user back to login
            600 -> {
                SPUtils.instance().remove("token")
                    .remove("userId")
                    .remove("noPhone")
                    .apply()
                baseFragment.gotoLogin()
            }
            else -> {
                super.onError(code, msg)
            }
        }
    }


}
