/*
 * Suspend click handler that opens the share dialog in trip mode; it does not use its scope and
 * view arguments.
 */
package com.valberex.user.ui.trip

import android.view.View

import androidx.core.os.bundleOf

import com.valberex.user.dialog.ShareDialog

import kotlinx.coroutines.CoroutineScope

class TripActivityInitClickClosure6(val activity: TripActivity) : suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        val shareDialog = ShareDialog()
        shareDialog.arguments = bundleOf("isTrip" to true)
        // The callback keeps a reference to the dialog so it can dismiss it after sharing.
        shareDialog.setCallback(ShareCallback(this, shareDialog))
        shareDialog.show(activity.supportFragmentManager, "share")
    }
}
