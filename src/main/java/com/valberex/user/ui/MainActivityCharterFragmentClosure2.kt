/*
 * Zero-argument factory returning a newly constructed CharterFragment each time it is invoked.
 */
package com.valberex.user.ui

import com.valberex.user.ui.charter.CharterFragment

internal object MainActivityCharterFragmentClosure2 : Function0<CharterFragment>{
    override fun invoke(): CharterFragment {
        return CharterFragment()
    }
}
