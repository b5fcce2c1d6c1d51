/*
 * An identity function from String to String that returns its argument unchanged.
 */
package com.valberex.user.ui.logistics

internal object GoodsTypeActivityInitClickClosure7x2 : (String) -> String {
    override fun invoke (it: String): String {

        return it
    }

}
