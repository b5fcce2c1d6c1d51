/*
 * Application class that records each created activity, keeps the order-state listeners and
 * process-wide location and contact values, and starts the third-party libraries. onCreate
 * registers the lifecycle callbacks and the download library. initUm has to be called later and
 * ends by connecting the socket client, whose connect callback sends a heartbeat. exit walks the
 * recorded activities to log the user out.
 */
package com.valberex.user

import android.app.Activity
import android.app.Application
import android.os.Bundle

import cn.sinata.rxnetty.NettyClient
import cn.sinata.rxnetty.OnConnectListener
import cn.sinata.xldutils.application.BaseApplication
import cn.sinata.xldutils.utils.SPUtils

import com.valberex.user.interfaces.OrderStateChangeListener
import com.valberex.user.network.Apis
import com.valberex.user.ui.MainActivity
import com.garbenor.download.DownloadLibrary
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

import io.reactivex.disposables.Disposable

import java.util.ArrayList

class OkApplication : BaseApplication(), Application.ActivityLifecycleCallbacks {

    companion object {

        var intervalCount: Int = 0
        @get:JvmName("getIsCould")
        var isCould: Boolean = false
        fun isCould() = isCould

        /**
         * Shared through the companion so any code can read or set them without the application
         * instance; this class itself only declares them.
         */
        var lat: Double = 0.0
        var lon: Double = 0.0
        var cityName: String = ""
        var cityCode: String = ""
        var address: String = ""
        var chooseCityCode: String = ""
        var chooseCityName = "未选择"
        var emergency: String = ""
        var phone: String = ""
        var avatar: String = ""
        var phoneService: String = ""
    }

    var heartSubscribe: Disposable? = null

    /**
     * Changed only through addTripStateListener and removeTripStateListener here; a listener added
     * twice is held twice and needs two removals.
     */
    internal val listeners = ArrayList<OrderStateChangeListener>()

    /**
     * Kept in creation order by onActivityCreated and onActivityDestroyed, so index 0 is the
     * oldest living activity.
     */
    internal val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        // Looks up the launcher icon's id by name at runtime; getIdentifier gives 0 if no such
        // mipmap exists.
        DownloadLibrary.init(this, resources.getIdentifier("ic_launcher", "mipmap", packageName), null, packageName)
    }

    fun initUm() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "")
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")

        // The socket is set up only here, after the sharing platforms are configured.
        initNetty()
    }

    private fun initNetty() {
        NettyClient.getInstance().init(this, Apis.SOCKET_SERVER, Apis.SOCKET_PORT, true)

        NettyClient.getInstance().addOnMessageListener(OkApplicationInitNettyClosure(this))
        NettyClient.getInstance().setOnConnectListener(object : OnConnectListener {
            override fun onConnected() {
                sendHeart()
            }
        })
    }

    // Sends a PING heartbeat for the stored user over the socket
    internal fun sendHeart() {
        val userId = SPUtils.instance().getInt("userId")
        val token = SPUtils.instance().getString("token")
        // No heartbeat is sent while the stored userId is -1. For userId 7 and token abc, the data
        // part reads userId 7, token "abc", type 1.
        if (userId != -1) {
            NettyClient.getInstance().sendMessage("{\"data\":{\"userId\":$userId,\"token\":\"$token\",\"type\":1},\"method\":\"PING\",\"code\":200,\"msg\":\"SUCCESS\"}")
        }
    }

    fun addTripStateListener(changedListener: OrderStateChangeListener) {
        listeners.add(changedListener)
    }

    fun removeTripStateListener(changedListener: OrderStateChangeListener) {
        listeners.remove(changedListener)
    }

    fun exit() {
        activities.forEach {
            // MainActivity is kept and reset through resetLogin, and every other recorded activity
            // is finished.
            if (it is MainActivity) {
                it.resetLogin()
            } else
                it.finish()
        }
    }

    override fun getSPName(): String {
        return "OkSp"
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        activities.add(activity)
    }

    override fun onActivityStopped(activity: Activity) {

    }
}
