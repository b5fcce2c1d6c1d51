package com.valberex.user.ui

/**
 * The request for the located city's business list: its outer is the location listener, whose outer is the splash
 * that collects the list and starts the main screen.
 */
interface CityListRequest {
    val outer: SplashActivityInitLocationOptionClosure
}

internal val SplashActivityInitLocationOptionClosure.outer: SplashActivity
    get() = activity
