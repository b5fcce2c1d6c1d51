package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.R
import com.valberex.user.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Shared steps of the tests of the rider's orders, wallet, coupons, cards, points and invoices. */
object Kit {
    /** The backend stand-in with no answers set, and a logged-in rider whose withdraw account is not yet known. */
    fun ready() {
        Backend.start()
        Backend.reset()
        com.valberex.user.OkApplication.isCould = false
        SPUtils.instance().put("appid", "app-1").put("token", "t1").put("userId", 7).apply()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <A : Activity> launch(cls: Class<A>, vararg extras: Pair<String, Any>): A {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> intent.putExtras(androidx.core.os.bundleOf(k to v)) }
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /** The screen [from] started last, which must be a [cls], started with the intent [from] built. */
    fun <A : Activity> follow(from: Activity, cls: Class<A>): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /** Hands what [started] set as its result back to [from], which started it for a result. */
    fun reply(from: Activity, started: Activity) =
        shadowOf(from).receiveResult(started.intent, shadowOf(started).resultCode, shadowOf(started).resultIntent).also { idle() }

    /** The fields of request [n] (from 1) to [path], once it has arrived and its answer has been handled. */
    fun request(path: String, n: Int = 1): Map<String, String> {
        assertTrue("no request $n to $path", Backend.await { Backend.requests(path).size >= n })
        Backend.await(300) { false }
        return Backend.requests(path)[n - 1]
    }

    fun sent(path: String) = Backend.requests(path).size

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick()).also { idle() }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.tap(id: Int) = assertTrue(findViewById<View>(id).performClick()).also { idle() }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Row [index] of the list, laid out. */
    fun SwipeRefreshRecyclerLayout.row(index: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return mRecyclerView.findViewHolderForAdapterPosition(index)!!.itemView
    }

    fun Activity.list(id: Int = R.id.swipeRefreshLayout): SwipeRefreshRecyclerLayout = findViewById(id)

    @Suppress("UNCHECKED_CAST")
    fun <D : DialogFragment> FragmentManager.dialog(tag: String): D = (findFragmentByTag(tag) as D).also { idle() }
}
