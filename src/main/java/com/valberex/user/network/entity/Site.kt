package com.valberex.user.network.entity

import java.io.Serializable

/**
 * {
"id": 10,
"name": "新月湖景"
},

 */

data class Site(val id: Int = 0,val name: String = ""): Serializable
