package com.valberex.user.utils.picture

import com.luck.picture.lib.engine.ImageEngine

/**
 * The image loader handed to the picture picker; the picker asks it for nothing yet.
 */
object GlideEngine : ImageEngine {
    fun createGlideEngine(): GlideEngine = this
}
