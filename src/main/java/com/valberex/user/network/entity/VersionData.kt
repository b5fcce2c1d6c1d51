/*
 * Version record whose string fields all default to empty, allowing no-argument construction.
 */
package com.valberex.user.network.entity

data class VersionData(
        val content: String = "",
        val id: String = "",
        val mandatory: String = "",
        val url: String = "",
        val version: String = "")
