package com.valberex.user.ui.menu

/** The submit click of the rental form, as its request's subscriber sees it. */
interface SubmitAction {
    val rentActivity: RentMyCarActivity
}
