/*
 * Saves AMap Tips through HistoryDBManager into the Robolectric app's database and reads them
 * back. It checks the order, one row per place, the number of rows kept, filtering by city, and
 * clearing.
 */
package com.valberex.user.db

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Tip
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HistoryDBManagerTest {
    /**
     * The address is built from the name, so a row's address shows which save it came from.
     */
    private fun tip(name: String) = Tip().apply {
        this.name = name
        address = "${name}路1号"
        postion = LatLonPoint(40.0, 107.0)
    }

    private fun save(name: String, city: String = "巴彦淖尔市") {
        HistoryDBManager.saveHistory(RuntimeEnvironment.getApplication(), tip(name), city)
        Thread.sleep(3) // the rows are ordered by the time they were saved
    }

    /** Newest first, one row per place, only the newest 20 kept, filtered by city, and cleared on request. */
    @Test
    fun historyKeepsNewestDistinctPlacesPerCity() {
        val context = RuntimeEnvironment.getApplication()
        (0 until 25).forEach { save("p$it") }
        var names = HistoryDBManager.getAddressList(context, limit = 30).map { it.name }
        // 25 saves keep only the newest 20, p24 down to p5.
        assertEquals((24 downTo 5).map { "p$it" }, names)

        save("p10")
        save("q", city = "北京市")
        names = HistoryDBManager.getAddressList(context, "巴彦淖尔市").map { it.name }
        // Saving p10 again moves it to the front without adding a row, the city filter leaves out
        // q, and a call without limit is expected to return 10 rows.
        assertEquals(listOf("p10", "p24", "p23", "p22", "p21", "p20", "p19", "p18", "p17", "p16"), names)
        assertEquals(listOf("q"), HistoryDBManager.getAddressList(context, "北京市").map { it.name })
        // Across cities the newest row is q and the next is p10; its address shows that one row
        // holds p10.
        assertEquals("p10路1号", HistoryDBManager.getAddressList(context, limit = 2)[1].address)

        HistoryDBManager.clearHistory(context)
        assertEquals(0, HistoryDBManager.getAddressList(context).size)
    }
}
