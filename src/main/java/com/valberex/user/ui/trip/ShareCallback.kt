/*
 * Handles the choice made in the trip share dialog. It maps the chosen option to a share channel
 * and builds a message and a trip link from the current order. It passes both to ShareUtils and
 * then dismisses the dialog.
 */
package com.valberex.user.ui.trip

import com.valberex.user.OkApplication
import com.valberex.user.dialog.ShareDialog
import com.valberex.user.network.Apis
import com.share.utils.ShareUtils
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareCallback(private val listener: TripActivityInitClickClosure6, private val shareDialog: ShareDialog) :
    ShareDialog.Callback {
    override fun onOk(way: Int) {
        val activity = listener.activity
        // Option 0 selects WEIXIN, 1 selects QQ, and any other value falls back to MORE.
        val type = if (way == 0) SHARE_MEDIA.WEIXIN else if (way == 1) SHARE_MEDIA.QQ else SHARE_MEDIA.MORE
        val content = String.format(
            "你的好友（%s）正在使用云途%s（%s）。",
            OkApplication.phone,
            if (activity.type == 1) "快车" else "出租车",
            activity.order!!.licensePlate
        )
        val url = String.format(Apis.TRIP_URL, activity.id, activity.type)
        ShareUtils.share(
            activity,
            type,
            content,
            "云途",
            url,
            activity,
            OkApplication.emergency
        )
        shareDialog.dismiss()
    }
}
