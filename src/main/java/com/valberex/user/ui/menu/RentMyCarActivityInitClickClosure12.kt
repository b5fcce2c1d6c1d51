/*
 * Zero-argument action that requests H5 content 19 through defaultScheduler and subscribes an
 * AgreementSubscriber with toasts on, passing itself so the subscriber can reach rentActivity.
 */
package com.valberex.user.ui.menu

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.RequestHelper
import com.valberex.user.network.HttpManager

class RentMyCarActivityInitClickClosure12(val rentActivity: RentMyCarActivity):()->Unit{
    override fun invoke() {
        HttpManager.getH5(19)
            .defaultScheduler()
            .subscribe(AgreementSubscriber(
                rentActivity as BaseActivity, true, rentActivity as RequestHelper, this))
    }

}
