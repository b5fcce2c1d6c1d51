/*
 * Tab entry for the flyco tab layout that returns the given title and 0 for both the selected and
 * unselected icon ids.
 */
package com.valberex.user.ui.trip

import com.flyco.tablayout.listener.CustomTabEntity

class MapTripFragmentInitTabClosure1x1(val title: String): CustomTabEntity {
    override fun getTabTitle(): String  {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return 0
    }

    override fun getTabUnselectedIcon(): Int {
        return 0
    }

}
