package com.valberex.user.ui.trip

import android.app.Activity
import android.widget.EditText
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.OkApplication
import com.valberex.user.R
import com.valberex.user.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChoosePositionActivityTest {
    private fun ChoosePositionActivity.list() = findViewById<SwipeRefreshRecyclerLayout>(R.id.lv_position).mRecyclerView

    @Test
    fun searchTipsInTheCityAndKeepThePickInHistory() {
        OkApplication.chooseCityName = "巴彦淖尔市"
        val activity = launch<ChoosePositionActivity>("isStart" to false)
        assertEquals("设置目的地", activity.title)
        activity.findViewById<EditText>(R.id.et_search).setText("公园")
        Backend.await { activity.mTips.isNotEmpty() && activity.list().findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("镜湖公园"), activity.mTips.map { it.name })
        activity.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("镜湖公园", 40.7648, 107.4098), listOf(result.getStringExtra("name"), result.getDoubleExtra("lat", 0.0), result.getDoubleExtra("lon", 0.0)))

        val again = launch<ChoosePositionActivity>("isStart" to false)
        assertEquals(listOf("镜湖公园"), again.mTips.map { it.name })
    }
}
