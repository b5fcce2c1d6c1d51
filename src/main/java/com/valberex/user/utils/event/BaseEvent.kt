/*
 * Event value that pairs an integer type with an arbitrary payload object.
 */
package com.valberex.user.utils.event

data class BaseEvent(val type:Int,val obj:Any)
