/*
 * Latitude and longitude pair, both defaulting to 0.0 when omitted.
 */
package com.valberex.user.network.entity

data class Point(
    val lat: Double = 0.0,
    val lon: Double = 0.0
)
