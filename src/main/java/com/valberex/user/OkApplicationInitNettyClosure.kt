/*
 * Handles each text message from the long-lived connection: it parses the JSON, ignores it unless
 * code is "200", and branches on the method field. Order status, ferry, driver position and
 * reassign pushes are forwarded to every listener in application.listeners on the UI thread, and
 * each listener gets its own posted task. An "OK" heartbeat replaces the delayed subscription held
 * in application.heartSubscribe, so at most one five-second timer is pending. END_PUSH and OFFLINE
 * show a TipDialog over the topmost entry of application.activities, and OFFLINE first removes the
 * stored login values. Any exception is printed and the message is dropped.
 */
package com.valberex.user

import androidx.core.os.bundleOf
import cn.sinata.rxnetty.OnMessageListener
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.utils.SPUtils
import com.google.gson.Gson
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.entity.TrippingInfo
import com.valberex.user.ui.trip.TripActivity
import io.reactivex.Flowable
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * OkApplication 长连接消息的处理
 */
class OkApplicationInitNettyClosure(private val application: OkApplication) : OnMessageListener {
    /**
     * Internal accessor for the wrapped application; this instance itself is passed to the
     * callback objects built below.
     */
    internal val app get() = application

    override fun onMessageReceived(s: String?) {
        // Zeroed on every incoming message before parsing, so it is reset even when the text then
        // fails to parse.
        OkApplication.intervalCount = 0
        try {
            // Text that is not valid JSON throws here and ends at the outer catch without any
            // branch running.
            val jsonObject = JSONObject(s)
            val method = jsonObject.optString("method")
            // optString gives an empty string for a missing key, so a message without code never
            // equals "200" and is ignored.
            val json = jsonObject.optString("code")
            if (json == "200" && method != null) {
                when (method) {
                    "ORDER_STATUS" -> jsonObject.optJSONObject("data")?.let { data ->
                        application.runOnUiThread {
                            // toList() takes a snapshot, so listeners added or removed during
                            // dispatch don't disturb this loop; the same pattern repeats in the
                            // branches below.
                            application.listeners.toList().forEach { listener ->
                                application.runOnUiThread(OkApplicationInitNettySpecialInlinedLetLambda1x1(listener, this@OkApplicationInitNettyClosure, data))
                            }
                        }
                    }
                    //渡船
                    "FERRY" -> jsonObject.optJSONObject("data")?.let { data ->
                        application.runOnUiThread {
                            application.listeners.toList().forEach { listener ->
                                application.runOnUiThread(OkApplicationInitNettySpecialInlinedLetLambda1x4(listener, this@OkApplicationInitNettyClosure, data))
                            }
                        }
                    }
                    //司机位置推送
                    "DRIVER_POSITION" -> jsonObject.optJSONObject("data")?.let { data ->
                        val info = Gson().fromJson(data.toString(), TrippingInfo::class.java)
                        // info is parsed once before dispatch, so all listeners share one
                        // TrippingInfo; if Gson throws, no listener is reached and the outer catch
                        // prints it.
                        application.runOnUiThread {
                            application.listeners.toList().forEach { listener ->
                                application.runOnUiThread(OkApplicationInitNettySpecialInlinedLetLambda1x3(listener, info, this@OkApplicationInitNettyClosure, data))
                            }
                        }
                    }
                    //表示再派单
                    "REASSIGN" -> jsonObject.optJSONObject("data")?.let { data ->
                        application.runOnUiThread {
                            application.listeners.toList().forEach { listener ->
                                application.runOnUiThread(OkApplicationInitNettySpecialInlinedLetLambda1x2(listener, this@OkApplicationInitNettyClosure, data))
                            }
                        }
                    }
                    //心跳包
                    "OK" -> {
                        // Dispose the earlier timer if it is still pending, so repeated heartbeats
                        // keep only one live subscription.
                        if (application.heartSubscribe != null && !(application.heartSubscribe?.isDisposed ?: throw NullPointerException())) {
                            application.heartSubscribe?.dispose()
                        }
                        // Emits once after 5000 ms; an OK arriving 3 s later disposes this one and
                        // starts a new 5 s wait, so the callback object only gets the item after
                        // five seconds with no further heartbeat.
                        application.heartSubscribe = Flowable.just("")
                                .delay(5000L, TimeUnit.MILLISECONDS)
                                .subscribe(OkApplicationInitNettyClosure1x1(this))
                    }
                    //当出现超时的数据时候，则显示提示框
                    "END_PUSH" -> application.runOnUiThread {
                        // This block runs later on the UI thread, so its failures are handled by
                        // this inner catch, not the outer one.
                        try {
                        val data = jsonObject.optJSONObject("data")
                        // Missing data or missing keys give 0 for both orderId and type.
                        val orderId = data?.optInt("orderId") ?: 0
                        val type = data?.optInt("orderType") ?: 0
                        // The topmost activity is the list's last element; an empty list throws
                        // here and is only printed.
                        val lastActivity = application.activities[application.activities.lastIndex]
                        if (lastActivity is TripActivity) {//当有响应订单的Activity显示的时候，则显示一些逻辑就行了
                            lastActivity.noResponse(orderId)
                        } else {
                            val dialog = TipDialog()
                            dialog.arguments = bundleOf(
                                    "msg" to "附近暂无司机接单，您是否继续等待？",
                                    "ok" to "继续等待",
                                    "cancel" to "取消订单"
                            )
                            dialog.callback = OkApplicationInitNettyClosure1x6(this@OkApplicationInitNettyClosure, orderId, type, lastActivity)
                            dialog.dismissCallback = OkApplicationInitNettyClosure1x7(orderId, type, lastActivity)
                            // The cast throws if the top activity is not a BaseActivity, so no
                            // dialog appears and the exception is printed.
                            dialog.show((lastActivity as BaseActivity).supportFragmentManager, "noResponse")
                        }
                        } catch (e : Exception){
                            e.printStackTrace()
                        }
                    }
                    //下线通知
                    "OFFLINE" -> application.runOnUiThread {
                        try {
                        //取最后一个页面
                        val lastActivity = application.activities[application.activities.lastIndex]
                        //清空本地缓存信息
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        // The token, userId and noPhone keys are already removed at this point, so
                        // they stay cleared even if showing the dialog fails.
                        val dialog = TipDialog()
                        dialog.arguments = bundleOf(
                                "msg" to "您的账号已在其他地方登陆，请重新登陆",
                                "isAlert" to true
                        )
                        dialog.dismissCallback = OkApplicationInitNettyClosure1x8(this@OkApplicationInitNettyClosure, lastActivity)
                        dialog.show((lastActivity as BaseActivity).supportFragmentManager, "logout")
                        } catch (e : Exception){
                            e.printStackTrace()
                        }
                    }
                    else -> {
                    }
                }
            }

        } catch (e : Exception){
            // Catches parse errors and failures in the branches that don't post to the UI thread;
            // nothing is retried.
            e.printStackTrace()
        }
    }
}
