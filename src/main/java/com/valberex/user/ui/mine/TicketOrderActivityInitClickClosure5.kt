/*
 * A single shared click listener that does nothing when a view is clicked.
 */
package com.valberex.user.ui.mine

import android.view.View

internal object TicketOrderActivityInitClickClosure5 : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
