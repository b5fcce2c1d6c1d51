/*
 * Gives any Context a database property that returns the shared DBHelper.
 */
@file:JvmName("DBHelperKt")

package com.valberex.user.db

import android.content.Context

val Context.database: DBHelper
    get() = DBHelper.getInstance(applicationContext)
