package com.valberex.user.utils.picture

import com.luck.picture.lib.engine.ImageEngine

/** The image loader handed to the picture picker (PictureSelectorHelper); one instance serves every pick. */
class GlideEngine private constructor() : ImageEngine {
    companion object {
        private val instance = GlideEngine()

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
