// Stand-in for anko-support-v4-commons (org.jetbrains.anko.support.v4), on androidx Fragment as the app calls it:
// starts activities with extras (results come back to the fragment) and finds views in the fragment's view.
@file:JvmName("SupportV4Kt")

package org.jetbrains.anko.support.v4

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

@Suppress("DEPRECATION")
inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

inline fun <reified T : View> Fragment.find(id: Int): T = requireView().findViewById<View>(id) as T
