/*
 * A click requests getH5(8) on defaultScheduler and hands the result to
 * SettingActivityInitClick4Subscriber, with settingActivity as both activity and request helper.
 */
package com.valberex.user.ui.mine

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.network.HttpManager

class SettingActivityInitClickClosure4(val settingActivity: SettingActivity):View.OnClickListener {
    override fun onClick(v: View) {
        HttpManager.getH5(8).defaultScheduler().subscribe(SettingActivityInitClick4Subscriber(settingActivity,true,settingActivity,this))
    }
}
