/*
 * Reports the size of the internal and external cache folders and empties them; the external one
 * is skipped when unavailable.
 */
package cn.sinata.xldutils.utils

import android.content.Context
import java.io.File
import java.util.Locale

/** The app's cache folders (internal and external): their size, and emptying them. */
object CacheCleanUtil {

    fun getTotalCacheSize(context: Context): String =
        formatSize(cacheDirs(context).sumOf { sizeOf(it) })

    fun clearAllCache(context: Context) {
        // Deletes the contents but keeps the folders.
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0 else file.length()

    private fun formatSize(size: Long): String {
        // 1536 bytes gives 1.5 KB, shown as "1.50KB", and anything under 1024 bytes shows "0K".
        // Locale.CHINA keeps the decimal point a dot.
        val kb = size / 1024.0
        return when {
            kb < 1 -> "0K"
            kb < 1024 -> String.format(Locale.CHINA, "%.2fKB", kb)
            kb < 1024 * 1024 -> String.format(Locale.CHINA, "%.2fMB", kb / 1024)
            else -> String.format(Locale.CHINA, "%.2fGB", kb / 1024 / 1024)
        }
    }
}
