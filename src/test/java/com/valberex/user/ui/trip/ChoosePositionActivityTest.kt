/*
 * Robolectric test of the place picker reached from the end field of the main screen's express
 * tab. It types a search and waits for the tips list to fill and lay out. It then picks the first
 * tip and checks the place returned. Finally it opens the picker again to see the pick kept as
 * history.
 */
package com.valberex.user.ui.trip

import android.app.Activity
import android.view.View
import android.widget.EditText
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.network.entity.Function
import com.valberex.user.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChoosePositionActivityTest {
    /**
     * Reaches the RecyclerView inside the picker's refresh layout, where the tip rows live.
     */
    private fun ChoosePositionActivity.list() = findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_position).mRecyclerView

    /** The place picker, opened by the end field of the express tab. */
    private fun MainActivity.pickEnd(): ChoosePositionActivity {
        taxiFragment.requireView().findViewById<View>(R.id.tv_end).performClick()
        // Each call takes the next intent started for a result, so a second call opens a new
        // picker.
        return open(shadowOf(this).nextStartedActivityForResult.intent)
    }

    @Test
    fun searchTipsInTheCityAndKeepThePickInHistory() {
        OkApplication.chooseCityName = "巴彦淖尔市"
        val main = launch<MainActivity>("isOpen" to true, "func" to arrayListOf(Function(1, "快车")))
        val activity = main.pickEnd()
        assertEquals("设置目的地", activity.title)
        activity.findViewById<EditText>(R.id.et_search).setText("公园")
        // Waiting for a view holder as well as the tips means row 0 is clicked only once it is
        // laid out.
        Backend.await { activity.mTips.isNotEmpty() && activity.list().findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("镜湖公园"), activity.mTips.map { it.name })
        activity.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The pick returns as separate name, lat and lon extras. A missing coordinate would read
        // as the 0.0 default and fail the comparison.
        assertEquals(listOf("镜湖公园", 40.7648, 107.4098), listOf(result.getStringExtra("name"), result.getDoubleExtra("lat", 0.0), result.getDoubleExtra("lon", 0.0)))

        val again = main.pickEnd()
        // The new picker lists the earlier pick in mTips before any search is typed.
        assertEquals(listOf("镜湖公园"), again.mTips.map { it.name })
    }
}
