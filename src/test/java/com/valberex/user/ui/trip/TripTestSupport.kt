package com.valberex.user.ui.trip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.valberex.user.backend.Backend
import org.jetbrains.anko.internals.AnkoInternals
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts [T] with the extras its callers put in, as far as onResume. */
internal inline fun <reified T : Activity> launch(vararg extras: Pair<String, Any?>): T =
    Robolectric.buildActivity(T::class.java, AnkoInternals.createIntent(RuntimeEnvironment.getApplication(), T::class.java, extras))
        .setup().get()

/** Opens the screen that the app started with [intent], which must be [T]. */
internal inline fun <reified T : Activity> open(intent: Intent): T {
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** The intent of the screen this one started last, once started. */
internal fun Activity.started(): Intent {
    Backend.await { shadowOf(this).peekNextStartedActivity() != null }
    return shadowOf(this).nextStartedActivity
}

/** The trip screen of order 7 (a taxi) in [state], opened as the order list opens it. */
internal fun trip(state: Int, extra: String = ""): TripActivity {
    Backend.answer("api/order/queryOrderInfo", order(state, extra))
    return launch<TripActivity>("id" to 7, "type" to 2)
}

internal fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

/** The dialog shown under [tag], once the requests before it are answered. */
internal fun FragmentActivity.awaitDialog(tag: String): DialogFragment {
    Backend.await { dialog(tag)?.isAdded == true }
    return dialog(tag)!!
}

internal fun DialogFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** An order as queryOrderInfo answers it: a taxi from 火车站 to 万达广场, driven by 王师傅. */
internal fun order(state: Int, extra: String = "") = """{"orderId":7,"orderType":2,"state":$state,"rideType":1,
    "startAddress":"火车站","startLat":40.75,"startLon":107.39,"endAddress":"万达广场","endLat":40.77,"endLon":107.42,
    "insertTime":"2026-01-01 10:00:00","arriveTime":"2026-01-01 10:05:00","travelTime":"2026-01-01 10:00",
    "driverId":3,"driverName":"王师傅","driverPhone":"13900000000","licensePlate":"蒙L12345","brand":"大众","carColor":"白色",
    "score":4.8,"orderNum":120$extra}"""
