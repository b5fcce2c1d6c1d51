package cn.sinata.xldutils.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

object FileUtils {

    /** The first frame of a video on the web, or null if it can't be read. */
    fun createVideoThumbnail(url: String?): Bitmap? = frame { it.setDataSource(url, HashMap()) }

    /** The first frame of a video file, or null if it can't be read. */
    fun getFirstFrame(path: String?): Bitmap? = frame { it.setDataSource(path) }

    private fun frame(source: (MediaMetadataRetriever) -> Unit): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            source(retriever)
            retriever.frameAtTime
        } catch (e: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }
}
