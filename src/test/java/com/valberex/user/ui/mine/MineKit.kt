package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.start.Rider
import com.valberex.user.ui.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The rider's account screens against the backend stand-in: start one, drive it, read what it sent and showed. */
object MineKit {
    fun login() {
        Backend.start()
        Backend.reset()
        SPUtils.instance().put("appid", "app-1").put("token", "t1").put("userId", 7).apply()
    }

    /** The main screen reached from the launcher, logged in, once what it starts by itself is past. */
    fun home(): MainActivity = Rider.home().also { while (Rider.started() != null) Unit }

    /** Taps the main screen's drawer item [item]; the screen it starts, opened. */
    fun drawer(item: Int, main: MainActivity = home()): Activity {
        assertTrue(main.findViewById<View>(item).performClick())
        assertTrue(Backend.await { Rider.app.let { shadowOf(it).peekNextStartedActivity() != null } })
        return launch(Rider.started()!!)
    }

    inline fun <reified A : Activity> launch(vararg extras: Pair<String, Any?>): A =
        launch(Intent(RuntimeEnvironment.getApplication(), A::class.java).putExtras(bundleOf(*extras)))

    /** Starts the screen an intent names, as the system would (an intent the app started, say). */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> launch(intent: Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    /** Taps a view; anko's onClick listeners run on the main looper, so it runs too. */
    fun Activity.click(id: Int) {
        assertTrue(findViewById<View>(id).performClick())
        idle()
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The next screen this one started, once it did. */
    fun Activity.started(): Intent {
        assertTrue(Backend.await { shadowOf(this).peekNextStartedActivity() != null })
        return shadowOf(this).nextStartedActivity
    }

    /** The fields of the last request to path, once it came. */
    fun sent(path: String): Map<String, String> {
        assertTrue(path, Backend.await { Backend.requests(path).isNotEmpty() })
        return Backend.requests(path).last()
    }

    fun idle() = ShadowLooper.idleMainLooper()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Taps the OK button of the TipDialog shown under tag, once it shows. */
    fun FragmentActivity.confirm(tag: String) {
        assertTrue(tag, Backend.await { supportFragmentManager.findFragmentByTag(tag) != null })
        val dialog = supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        assertTrue(dialog.requireView().findViewById<View>(R.id.tv_ok).performClick())
        idle()
    }

    /** The row at position of a list, once it came, laid out. */
    fun RecyclerView.row(position: Int): View {
        assertTrue(Backend.await { (adapter?.itemCount ?: 0) > position })
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
