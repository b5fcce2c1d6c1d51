/*
 * Turns POI search results into Tip entries in the activity's shared mTips list and refreshes its
 * adapter. Results and errors are both handled on the UI thread. An empty result or an error
 * clears the list and shows the tv_empty view.
 */
package com.valberex.user.ui.trip

import android.widget.TextView
import cn.sinata.xldutils.visible
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.valberex.user.R
import io.reactivex.subscribers.DisposableSubscriber

class ChoosePositionWithMapActivityGetPoiClosure(private val activity: ChoosePositionWithMapActivity) :
    DisposableSubscriber<PoiResult>() {
    override fun onNext(t: PoiResult?) {
        // The shared list and the adapter are only changed inside runOnUiThread, whichever thread
        // delivers the result.
        activity.runOnUiThread {
            activity.mTips.clear()
            // A null result and a result with no POIs both take this empty branch.
            if (t?.pois.isNullOrEmpty())
                activity.findViewById<TextView>(R.id.tv_empty).visible()
            else
                activity.mTips.addAll(t?.pois.orEmpty().map {
                    Tip().apply {
                        name = it.title
                        address = it.snippet
                        adcode = it.adCode
                        postion = it.latLonPoint
                    }
                })
            activity.adapter.notifyDataSetChanged()
        }
    }

    override fun onError(t: Throwable?) {
        activity.runOnUiThread {
            activity.mTips.clear()
            activity.findViewById<TextView>(R.id.tv_empty).visible()
            activity.adapter.notifyDataSetChanged()
        }
    }

    override fun onComplete() {
    }

}
