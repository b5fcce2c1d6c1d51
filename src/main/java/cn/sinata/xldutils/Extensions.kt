package cn.sinata.xldutils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Prints a debug line on the error stream, tagged with the caller's class when one is given. */
fun sysErr(msg: Any?) {
    System.err.println(msg)
}

fun sysErr(tag: Any, msg: Any?) {
    System.err.println("${tag.javaClass.simpleName}: $msg")
}

/** Work on the IO threads, results on the main thread. */
fun <T> Flowable<T>.defaultScheduler(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

@JvmName("defaultSchedulerOf")
fun <T> defaultScheduler(flowable: Flowable<T>): Flowable<T> = flowable.defaultScheduler()

/** Work and results both on the IO threads. */
fun <T> Flowable<T>.ioScheduler(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(Schedulers.io())

// on a nullable receiver too: titleBar.getRightButton(0).gone()
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.hide() = gone()

@JvmName("visibleOf")
fun visible(view: View) = view.visible()

@JvmName("goneOf")
fun gone(view: View) = view.gone()

@JvmName("invisibleOf")
fun invisible(view: View) = view.invisible()

/** A click listener that ignores a second click on the same view within half a second. */
fun View.clickDelay(click: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= 500) {
            last = now
            click()
        }
    }
}

@JvmName("clickDelayOf")
fun clickDelay(view: View, click: () -> Unit) = view.clickDelay(click)

/** Opens the dialer with the number filled in. */
fun Context.callPhone(phone: String?) {
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone ?: ""}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun Fragment.callPhone(phone: String?) = requireContext().callPhone(phone)

@JvmName("callPhoneOf")
fun callPhone(context: Context, phone: String?) = context.callPhone(phone)

@JvmName("callPhoneOf")
fun callPhone(fragment: Fragment, phone: String?) = fragment.callPhone(phone)
