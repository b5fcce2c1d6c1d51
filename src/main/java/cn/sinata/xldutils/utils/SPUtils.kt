/*
 * Reads a preferences file and batches writes in one lazily made editor. put and remove share it
 * until apply() commits it asynchronously and clears it. instance() returns a new object on each
 * call, so a chain must stay on one instance.
 */
package cn.sinata.xldutils.utils

import android.content.Context
import android.content.SharedPreferences
import cn.sinata.xldutils.xldUtils

/**
 * The app's shared preferences, in the file the application names (BaseApplication.getSPName()).
 * put and remove chain and take effect on apply().
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    private var editor: SharedPreferences.Editor? = null

    /**
     * The getters do not see changes made through this editor until apply().
     */
    private fun edit(): SharedPreferences.Editor = editor ?: sp.edit().also { editor = it }

    fun getInt(key: String, def: Int = -1): Int = sp.getInt(key, def)

    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def

    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    fun put(key: String, value: String?): SPUtils {
        // A null value removes the key, as Android's putString does.
        edit().putString(key, value)
        return this
    }

    fun put(key: String, value: Int): SPUtils {
        edit().putInt(key, value)
        return this
    }

    fun put(key: String, value: Boolean): SPUtils {
        edit().putBoolean(key, value)
        return this
    }

    fun remove(key: String): SPUtils {
        edit().remove(key)
        return this
    }

    fun apply() {
        editor?.apply()
        // Cleared so the next put starts a fresh editor.
        editor = null
    }

    companion object {
        fun instance(): SPUtils {
            val app = xldUtils.application
            return SPUtils(app.getSharedPreferences(app.getSPName(), Context.MODE_PRIVATE))
        }
    }
}
