/*
 * On tip dialog dismissal, logs out through the application's exit, then opens the login screen
 * from the top activity.
 */
package com.valberex.user

import android.app.Activity

import com.valberex.user.dialog.TipDialog
import com.valberex.user.ui.login.LoginActivity

import org.jetbrains.anko.startActivity

class OkApplicationInitNettyClosure1x8(private val owner: OkApplicationInitNettyClosure, private val topAct: Activity) : TipDialog.OnDismiss {
    override fun onDismiss() {
        owner.app.exit()
        topAct.startActivity<LoginActivity>()
    }
}
