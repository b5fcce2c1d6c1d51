/*
 * Zero-argument factory that builds a new CallOrderFragment on every invocation.
 */
package com.valberex.user.ui

import com.valberex.user.ui.trip.CallOrderFragment

internal object MainActivityCallFragmentClosure2 : Function0<CallOrderFragment> {
    override fun invoke() = CallOrderFragment()
}
