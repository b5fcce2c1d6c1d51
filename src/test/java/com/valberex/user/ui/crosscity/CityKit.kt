package com.valberex.user.ui.crosscity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.SPUtils
import com.valberex.user.OkApplication
import com.valberex.user.backend.Backend
import org.jetbrains.anko.internals.AnkoInternals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** What the charter, logistics and cross-city tests share: the backend, a login, screens started as their callers start them. */
object CityKit {
    fun setUp(login: Boolean = true) {
        Backend.start()
        Backend.reset()
        OkApplication.isCould = false
        if (login) SPUtils.instance().put("userId", 1).put("token", "token").apply()
        else SPUtils.instance().remove("userId").remove("token").apply()
    }

    fun intent(cls: Class<out Activity>, vararg extras: Pair<String, Any?>): Intent =
        AnkoInternals.createIntent(RuntimeEnvironment.getApplication(), cls, extras)

    fun <T : Activity> launch(cls: Class<T>, vararg extras: Pair<String, Any?>): T = launch(cls, intent(cls, *extras))

    fun <T : Activity> launch(cls: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    fun idle() = ShadowLooper.idleMainLooper()

    /** Waits for the backend's answer to reach the screen. */
    fun await(done: () -> Boolean) = check(Backend.await(done = done)) { "timed out" }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    /** The view of [root] that shows [text]. */
    fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /** The list row that holds this view, the view a rider's tap on it reaches. */
    fun View.row(): View = generateSequence(this) { it.parent as? View }.first { it.parent is RecyclerView }

    fun Activity.content(): View = window.decorView

    fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    /** Hands [result] back to this screen as the answer to the screen it started last. */
    fun Activity.answer(result: Intent, started: Intent = next()) {
        shadowOf(this).receiveResult(started, Activity.RESULT_OK, result)
        idle()
    }

    fun FragmentActivity.dialog(tag: String): View = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun sent(path: String) = Backend.requests(path)
}
