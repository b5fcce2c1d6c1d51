/*
 * Factory function returning a new LogisticsFragment on each invoke call.
 */
package com.valberex.user.ui

import com.valberex.user.ui.logistics.LogisticsFragment

internal object MainActivityLogisticsFragmentClosure2 : Function0<LogisticsFragment> {
    override fun invoke() = LogisticsFragment()
}
