package com.valberex.user.ui.trip

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class OrderDetailActivityInitClickClosure8 : suspend CoroutineScope.(View?) -> Unit {

    // The click is consumed without any action.
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
    }
}
