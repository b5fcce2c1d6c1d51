package com.valberex.user.ui

import top.zibin.luban.CompressionPredicate

// Compresses only non-empty paths that are not GIFs
object WithdrawAccountActivityOnActivityResultClosure : CompressionPredicate {
    override fun apply(path: String): Boolean {
        return if (path.isEmpty()) false else !path.toLowerCase().endsWith(".gif")
    }
}
