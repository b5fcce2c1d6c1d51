/*
 * Initializes xldUtils with the application on startup; subclasses must supply getSPName.
 */
package cn.sinata.xldutils.application

import android.app.Application
import cn.sinata.xldutils.xldUtils

abstract class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        xldUtils.init(this)
    }


    var sysTime: Long = 0

    abstract fun getSPName(): String


}
