/*
 * A click requests getH5(2) through defaultScheduler, and the reply goes to
 * SettingActivityInitClick9Subscriber, which opens its page from settingActivity.
 */
package com.valberex.user.ui.mine

import android.view.View
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.network.HttpManager

class SettingActivityInitClickClosure9(val settingActivity: SettingActivity):View.OnClickListener {
    override fun onClick(v: View) {
        HttpManager.getH5(2).defaultScheduler().subscribe(SettingActivityInitClick9Subscriber(settingActivity,true,settingActivity,this))
    }
}
