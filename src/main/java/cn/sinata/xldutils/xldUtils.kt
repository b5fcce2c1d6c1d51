package cn.sinata.xldutils

import cn.sinata.xldutils.application.BaseApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType

/**
 * What the library needs at the start: the application (for SPUtils, toasts and files) and Fresco.
 */
@Suppress("ClassName")
object xldUtils {

    lateinit var application: BaseApplication
        private set

    fun init(application: BaseApplication) {
        this.application = application
        Fresco.initialize(
            application,
            ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build(),
            null,
            false
        )
    }
}
