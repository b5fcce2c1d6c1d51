/*
 * Opens the library web view screen with a white title bar, a back icon and dark status bar icons,
 * and can show an action button that closes the screen with RESULT_OK.
 */
package com.valberex.user.ui

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import cn.sinata.xldutils.activity.WebViewActivity
import cn.sinata.xldutils.visible

import com.github.zackratos.ultimatebar.UltimateBar
import com.valberex.user.R

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class H5Activity : WebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.setTitleColor(R.color.textColor)
        titleBar.backgroundColorResource = R.color.white
        titleBar.leftView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.back, 0, 0, 0)
        UltimateBar.with(this)
                .statusDark(true)
                .create()
                .immersionBar()
        val tvAction = findViewById<TextView>(R.id.tv_action)
        //是否可以展示
        if (intent.getBooleanExtra("actionEnable", false)) {
            visible(tvAction)
            tvAction.onClick {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
