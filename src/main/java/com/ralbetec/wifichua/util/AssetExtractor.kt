/*
 * Streams a zip asset entry by entry into the external cache folder, recreating each entry's
 * folders before writing its bytes.
 */
package com.ralbetec.wifichua.util

import android.content.Context
import java.io.File
import java.util.zip.ZipInputStream

object AssetExtractor {
    /**
     * Unpacks the zip asset into the external cache folder, keeping its folders.
     */
    @JvmStatic
    fun unzipAsset(context: Context, name: String) {
        ZipInputStream(context.assets.open(name)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val file = File(context.externalCacheDir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // An archive may list a file without a folder entry before it, so its parent
                    // folders are made here.
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
