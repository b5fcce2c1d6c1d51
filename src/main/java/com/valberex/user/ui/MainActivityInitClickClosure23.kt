package com.valberex.user.ui

import android.view.View

import cn.sinata.xldutils.defaultScheduler

import com.valberex.user.network.HttpManager

// 个人进件: fetch the rider's account registration, then open it for filling in or updating
internal class MainActivityInitClickClosure23(private val mainActivity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        mainActivity.showDialog()
        HttpManager.getUserInfo()
            .defaultScheduler()
            .subscribe(MainActivityInitClickSpecialInlinedRequestClosure23x1(mainActivity, false, mainActivity, mainActivity))
    }
}
