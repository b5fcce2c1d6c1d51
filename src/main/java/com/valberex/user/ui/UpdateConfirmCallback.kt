/*
 * Opens the update URL through an ACTION_VIEW intent when the forced-update dialog is confirmed.
 * Cancel does nothing, and the dialog's own dismiss callback closes the splash.
 */
package com.valberex.user.ui

import android.content.Intent
import android.net.Uri

import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.entity.VersionData

class UpdateConfirmCallback(
    private val version:VersionData,
    private val owner:VersionCheckSubscriber) :
    TipDialog.OnClickCallback {

    override fun onOk() {
        //调用系统浏览器
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(version.url)
        owner.splash.startActivity(intent)
    }

    override fun onCancel() {

    }
}
