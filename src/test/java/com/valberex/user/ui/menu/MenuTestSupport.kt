package com.valberex.user.ui.menu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.application.BaseApplication
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import com.valberex.user.backend.Backend
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class MenuApp : BaseApplication() {
    override fun getSPName() = "OkSp"
}

/** The backend stand-in running and a logged-in rider, as the menu's screens expect. */
fun menuSetUp() {
    Backend.start()
    Backend.reset()
    SPUtils.instance().put("appid", "app-1").put("token", "t1").put("userId", 7).apply()
}

fun idle() = ShadowLooper.idleMainLooper()

/** Starts a screen with the extras its caller puts in the intent, and lets its first requests answer. */
inline fun <reified A : Activity> start(vararg extras: Pair<String, Any?>): A =
    start(Intent(RuntimeEnvironment.getApplication(), A::class.java).putExtras(bundleOf(*extras)))

fun <A : Activity> start(intent: Intent): A {
    @Suppress("UNCHECKED_CAST")
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
    idle()
    return activity
}

/** Waits until the backend got [count] requests on [path] and their answers reached the screen; returns the last. */
fun sent(path: String, count: Int = 1): Map<String, String> {
    assertTrue("$path x$count: ${Backend.requests(path)}", Backend.await { Backend.requests(path).size >= count })
    Backend.await(300) { false }
    return Backend.requests(path).last()
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

val SwipeRefreshRecyclerLayout.list: RecyclerView get() = mRecyclerView

/** The item view at [position], laid out. */
fun RecyclerView.item(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 480, measuredHeight)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.nextStarted(): Intent = shadowOf(this).nextStartedActivity

/** The dialog shown under [tag] (once its answer came); its view's [id] is clicked when given. */
fun FragmentActivity.dialog(tag: String, id: Int? = null): DialogFragment {
    Backend.await { supportFragmentManager.findFragmentByTag(tag)?.view != null }
    val dialog = supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    if (id != null) {
        dialog.requireView().findViewById<View>(id).performClick()
        idle()
    }
    return dialog
}

/** Clicks [viewId], then confirms the dialog that it shows under [tag] with its [okId] button. */
fun FragmentActivity.pick(viewId: Int, tag: String, okId: Int) {
    click(viewId)
    dialog(tag, okId)
}

/** Answers the photo picker that the screen started with [count] image files, as if the rider chose them. */
fun Activity.pickPhotos(count: Int) {
    val files = (1..count).map { i ->
        java.io.File(cacheDir, "car$i.png").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
    System.setProperty("picture.selector.paths", files.joinToString(",") { it.path })
    try {
        val request = shadowOf(this).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(com.luck.picture.lib.PictureSelectorActivity::class.java, request.intent).create().get()
        shadowOf(this).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    } finally {
        System.clearProperty("picture.selector.paths")
    }
    idle()
}
