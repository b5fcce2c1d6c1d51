/*
 * Identity function on strings: invoke returns its argument unchanged.
 */
package com.valberex.user.ui.menu

object RentMyCarActivityInitClickClosure13x3:(String)->String{
    override fun invoke(it: String) = it
}
