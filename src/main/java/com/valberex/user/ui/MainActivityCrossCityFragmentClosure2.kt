/*
 * Zero-argument factory that creates a new CrossCityFragment on every call and never reuses one.
 */
package com.valberex.user.ui

import com.valberex.user.ui.crosscity.CrossCityFragment

internal object MainActivityCrossCityFragmentClosure2 : Function0<CrossCityFragment> {
    override fun invoke(): CrossCityFragment {
       return CrossCityFragment()
    }

}
