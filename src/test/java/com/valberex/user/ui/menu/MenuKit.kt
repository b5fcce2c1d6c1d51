package com.valberex.user.ui.menu

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.view.SwipeRefreshRecyclerLayout
import cn.sinata.xldutils.view.WheelView
import com.luck.picture.lib.PictureSelectorActivity
import com.valberex.user.R
import com.valberex.user.backend.Backend
import com.valberex.user.start.Rider
import com.valberex.user.ui.MainActivity
import com.valberex.user.ui.mine.MineKit
import com.valberex.user.ui.mine.MineKit.row
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The "more" menu's screens as the rider reaches them from the launcher, against the backend stand-in. */
object MenuKit {
    fun start() {
        Backend.start()
        Backend.reset()
    }

    /** The main screen reached from the launcher, logged in, once its "more" menu has come. */
    fun home(): MainActivity = Rider.home().also { main ->
        Rider.waitFor("the menu") { main.menus.isNotEmpty() }
        while (Rider.started() != null) Unit // the location permission asked for
    }

    /** Opens the "more" menu of the main screen and taps its item of [type]; the screen it starts, opened. */
    fun menu(type: Int, main: MainActivity = home()): Activity {
        click(main.findViewById(R.id.iv_more))
        main.findViewById<RecyclerView>(R.id.rv_menu).row(main.menus.indexOfFirst { it.type == type }).performClick()
        return next()
    }

    /** The screen the app started last, opened. */
    fun next(): Activity {
        assertTrue(Backend.await { shadowOf(Rider.app).peekNextStartedActivity() != null })
        return MineKit.launch(Rider.started()!!)
    }

    /** Taps a view, then lets half a second pass: the app ignores a second tap within it. */
    fun click(view: View) {
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** The screen the app started last, created and left until [answered] holds, then shown: its answer comes before its pages. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> nextAnswered(answered: (A) -> Boolean): A {
        assertTrue(Backend.await { shadowOf(Rider.app).peekNextStartedActivity() != null })
        val intent = Rider.started()!!
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).create()
        assertTrue(Backend.await { answered(screen.get()) })
        return screen.start().postCreate(null).resume().visible().get()
    }

    fun Activity.click(id: Int) = click(findViewById<View>(id))

    fun Activity.heading() = (this as TitleActivity).titleBar.titleView.text.toString()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.list(id: Int = R.id.swipeRefreshLayout): RecyclerView = findViewById<View>(id).let {
        if (it is SwipeRefreshRecyclerLayout) it.mRecyclerView else it as RecyclerView
    }

    fun Fragment.list(id: Int = R.id.swipeRefreshLayout): RecyclerView = requireView().findViewById<SwipeRefreshRecyclerLayout>(id).mRecyclerView

    fun tap(list: RecyclerView, position: Int) = click(list.row(position))

    /** The dialog shown under [tag], once its view is up. */
    fun FragmentActivity.dialog(tag: String, manager: androidx.fragment.app.FragmentManager = supportFragmentManager): View {
        assertTrue(tag, Backend.await { (manager.findFragmentByTag(tag) as DialogFragment?)?.view != null })
        return (manager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** Turns the wheel of the dialog under [tag] to [index] and confirms. */
    fun FragmentActivity.pick(tag: String, index: Int = 0, ok: Int = R.id.tv_action) {
        val view = dialog(tag)
        view.findViewById<WheelView>(R.id.wv_1).setSeletion(index)
        click(view.findViewById(ok))
    }

    /** Adds a photo through the photo dialog and the picker stand-in: the picked file is uploaded. */
    fun FragmentActivity.addPhoto(slots: Int) {
        val photo = File.createTempFile("car", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        System.setProperty("picture.selector.paths", photo.path)
        tap(findViewById(slots), 0)
        click(dialog("photo").findViewById(android.R.id.button2))
        val pick = shadowOf(this).nextStartedActivityForResult
        Rider.started()
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pick.intent).setup().get()
        val count = findViewById<TextView>(R.id.tv_photo_num).text.toString()
        shadowOf(this).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue(Backend.await { findViewById<TextView>(R.id.tv_photo_num).text.toString() != count })
    }

    fun regions(json: String) = Backend.answer("base/orderLogistics/queryRegions", json)
}
