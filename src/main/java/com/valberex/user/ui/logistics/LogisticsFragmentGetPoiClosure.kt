/*
 * Takes POI search results, sorts them by distance and uses the nearest title as the start point
 * name. It writes that name to startName and tv_start on the main thread. On error it clears
 * startName and puts the prompt text back in tv_start.
 */
package com.valberex.user.ui.logistics

import android.widget.TextView
import com.amap.api.services.poisearch.PoiResult
import com.valberex.user.R
import io.reactivex.subscribers.DisposableSubscriber

class LogisticsFragmentGetPoiClosure(private val logisticsFragment: LogisticsFragment) : DisposableSubscriber<PoiResult>() {

    override fun onNext(t: PoiResult?) {
        // Stays null for a null or empty result, which sets startName to "" and clears tv_start's
        // text.
        var spanName: String? = null
        t?.let {
            // nearest POI first
            if (it.pois.size > 1) {
                // The list is sorted in place by distance ascending, so index 0 is the nearest; a
                // single entry needs no sort.
                it.pois.sortWith(Comparator { p0, p1 ->
                    p0.distance.compareTo(p1.distance)

                })
            }
            if (it.pois.isNotEmpty()) {
                spanName = it.pois[0].title
            }
        }
        // UI writes are posted to the main thread because the thread this callback runs on depends
        // on how the stream was scheduled.
        logisticsFragment.requireActivity().runOnUiThread {
            logisticsFragment.startName = spanName ?: ""
            logisticsFragment.view!!.findViewById<TextView>(R.id.tv_start)?.text = spanName
        }
    }

    override fun onError(t: Throwable?) {
        logisticsFragment.requireActivity().runOnUiThread {
            // A failed search resets the start point so no stale name remains.
            logisticsFragment.startName = ""
            logisticsFragment.view!!.findViewById<TextView>(R.id.tv_start).text = "点击选择起点"
        }
    }

    override fun onComplete() {
    }

}
