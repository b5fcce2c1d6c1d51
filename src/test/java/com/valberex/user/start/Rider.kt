package com.valberex.user.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.Socket
import java.time.Duration

/**
 * Drives the app as a rider does, under Robolectric: starts it from its launcher with the stand-in server running,
 * opens each screen the app starts, lets the app's clock and the server's answers run, and keeps a screenshot and
 * the visible texts of a screen under target/start.
 */
object Rider {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The launcher's screen, found through the package manager as a phone's home screen does. */
    fun launch(): ActivityController<out Activity> {
        Backend.start()
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /**
     * The main screen of a logged-in rider (userId and token stored as the login stores them; the token is this
     * run's own), reached from the launcher on a first run: the agreement is accepted, and the rider's info has come.
     */
    fun home(): MainActivity {
        SPUtils.instance().put("userId", 1).put("token", "test-token-${System.nanoTime()}").put("appid", "test-appid-1").apply()
        val splash = launch().get()
        waitFor("the agreement") { dialog(splash, "rule") != null }
        click(dialog(splash, "rule")!!.dialog!!.findViewById(R.id.tv_ok))
        waitFor("the main screen") { shadowOf(app).peekNextStartedActivity() != null }
        return (follow().get() as MainActivity).also { main -> waitFor("the rider's info") { main.userInfo != null } }
    }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): ActivityController<out Activity> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

    /** The screen the app started last, opened. */
    fun follow(): ActivityController<out Activity> = open(started()!!)

    /** The intent of the screen the app started last, or null. */
    fun started(): Intent? = shadowOf(app).nextStartedActivity

    /** Runs the app (its clock included) until [done] holds; fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The app's open connections to the stand-in server's socket (kept by the server in JDK types, see Backend). */
    @Suppress("UNCHECKED_CAST")
    fun connections(): List<Socket> =
        (System.getProperties()["valberex.backend"] as Map<String, Any>?)?.get("clients") as List<Socket>? ?: emptyList()

    fun dialog(activity: Activity, tag: String): DialogFragment? =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts a rider sees on [view], top to bottom (none of a view outside the screen, such as another tab's page). */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is WebView -> listOfNotNull(shadowOf(view).lastLoadDataWithBaseURL?.data?.replace(Regex("<style.*?</style>|<[^>]*>", RegexOption.DOT_MATCHES_ALL), "")?.trim())
        !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }

    /** Writes target/start/[name].png, drawn from [view], and target/start/[name].txt with its texts. */
    fun shot(view: View, name: String) {
        val dir = File("target/start").apply { mkdirs() }
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(dir, "$name.txt").writeText(texts(view).joinToString("\n", postfix = "\n"))
    }

    fun shot(activity: Activity, name: String) = shot(activity.window.decorView, name)

    fun shot(dialog: DialogFragment, name: String) = shot(dialog.dialog!!.window!!.decorView, name)
}
