/*
 * Gson-mapped response envelope with a code, an optional data payload and a message; the msg and
 * xtTime getters turn null into defaults.
 */
package cn.sinata.xldutils.data

import com.google.gson.annotations.SerializedName

data class ResultData<out T>(
    @SerializedName("code")
    var code: Int
) {
    var data: @UnsafeVariance T? = null
    @SerializedName("msg")
    var msg: String? = ""
        get() = field ?: ""
        set(value) {
            field = value
        }
    val xtTime: Long? = 0
        get() = field ?: 0

}
