package cn.sinata.xldutils.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.File

fun Context.myToast(msg: String?) {
    Toast.makeText(this, msg ?: "", Toast.LENGTH_SHORT).show()
}

fun Fragment.myToast(msg: String?) {
    context?.myToast(msg)
}

/** Gson's JsonObject read the way org.json's optString/optInt/optDouble read: a default where absent or null. */
fun JsonObject.optString(key: String, def: String = ""): String {
    val e = get(key)
    return when {
        e == null || e.isJsonNull -> def
        e is JsonPrimitive -> e.asString
        else -> e.toString()
    }
}

fun JsonObject.optInt(key: String, def: Int = 0): Int {
    val e = get(key)
    return if (e is JsonPrimitive) e.asString.toDoubleOrNull()?.toInt() ?: def else def
}

fun JsonObject.optDouble(key: String, def: Double = 0.0): Double {
    val e = get(key)
    return if (e is JsonPrimitive) e.asString.toDoubleOrNull() ?: def else def
}

fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels

fun Fragment.screenWidth(): Int = resources.displayMetrics.widthPixels

/** Shows the dialog even after the host has saved its state. */
fun DialogFragment.showAllowingStateLoss(fm: FragmentManager, tag: String?) {
    fm.beginTransaction().add(this, tag).commitAllowingStateLoss()
}

/** The file path behind a picked uri: the file itself, the media store's path, or else a copy in the cache. */
fun getUrlPath(context: Context, uri: Uri): String? {
    if (uri.scheme == null || uri.scheme == "file") return uri.path
    context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
        val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
        if (index >= 0 && it.moveToFirst() && !it.getString(index).isNullOrEmpty()) return it.getString(index)
    }
    val input = context.contentResolver.openInputStream(uri) ?: return null
    val file = File(context.cacheDir, "pick_" + System.currentTimeMillis() + "_" + (uri.lastPathSegment ?: "file").substringAfterLast('/'))
    input.use { i -> file.outputStream().use { i.copyTo(it) } }
    return file.path
}
