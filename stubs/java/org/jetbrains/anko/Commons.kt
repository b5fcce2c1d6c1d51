// Stand-in for anko-commons (org.jetbrains.anko), which no registry here serves: the helpers the app calls,
// doing their work on the Android API (intents with extras, dip, toast, main-thread calls, resource setters).
@file:JvmName("AnkoCommons")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import org.jetbrains.anko.internals.AnkoInternals

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

/**
 * An unsupported value type throws androidx's IllegalArgumentException here rather than anko's
 * AnkoException.
 */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*params)

/**
 * Reading one of the properties below throws UnsupportedOperationException here, where anko throws
 * its own AnkoException.
 */
private fun writeOnly(): Nothing = throw UnsupportedOperationException("write-only property")

var TextView.textColorResource: Int
    get() = writeOnly()
    set(colorId) = setTextColor(ContextCompat.getColor(context, colorId))

var View.backgroundColorResource: Int
    get() = writeOnly()
    set(colorId) = setBackgroundColor(ContextCompat.getColor(context, colorId))

var View.backgroundResource: Int
    get() = writeOnly()
    set(resId) = setBackgroundResource(resId)

var ImageView.imageResource: Int
    get() = writeOnly()
    set(resId) = setImageResource(resId)
