/*
 * A click fetches getH5(7) through defaultScheduler, and SettingActivityInitClick5Subscriber
 * handles the reply, with toasts on and settingActivity as activity and helper.
 */
package com.valberex.user.ui.mine

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.network.HttpManager

class SettingActivityInitClickClosure5(val settingActivity: SettingActivity):View.OnClickListener {
    override fun onClick(v: View) {
        HttpManager.getH5(7).defaultScheduler().subscribe(SettingActivityInitClick5Subscriber(settingActivity,true,settingActivity,this))
    }
}
