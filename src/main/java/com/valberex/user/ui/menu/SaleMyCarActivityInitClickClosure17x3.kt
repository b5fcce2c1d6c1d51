/*
 * Identity function from String to String that returns its argument unchanged.
 */
package com.valberex.user.ui.menu

internal object SaleMyCarActivityInitClickClosure17x3 : Function1<String, String> {
    override fun invoke(it: String): String = it
}
