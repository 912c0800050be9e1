/*
 * Stores and looks up AES-encrypted string values in a LevelDB database kept under the external
 * cache directory. installIfMissing seeds it from a bundled zip asset when the file is absent. The
 * two data methods each open their own handle, do all their work in one pass, then close it.
 */
package wifi.store

import android.content.Context
import android.util.Log
import com.velvolia.wifichua.util.AESCryptor
import com.ralbetec.wifichua.util.AssetExtractor
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.litl.leveldb.DB
import com.litl.leveldb.WriteBatch
import java.io.File
import java.nio.ByteBuffer

object LevelDbStore {

    private fun openDb(context: Context): DB {
        return DB(dbFile(context))
    }

    /**
     * Kotlin's toByteArray encodes as UTF-8, the same encoding queryDecrypted uses for lookup
     * keys, so inserted keys match queried ones.
     */
    private fun toByteBuffer(str: String): ByteBuffer {
        return ByteBuffer.wrap(str.toByteArray())
    }

    private fun dbFile(context: Context): File {
        return File(context.externalCacheDir, "wifichua2020")
    }

    private fun deleteLegacyCache(context: Context) {
        // Deleted now with all its files: deleteOnExit would wait for a normal VM exit, which an
        // Android process never has, and cannot remove a directory that still holds files.
        File(context.externalCacheDir, "wifichua").deleteRecursively()
    }

    @JvmStatic
    fun installIfMissing(context: Context) {
        val db = dbFile(context)

        Log.d("LevelDB", "Check install DB: ${db.absolutePath}\nExist? ${db.exists()}")
        // Only existence is checked, so an existing file of any content is kept; the legacy
        // directory is removed only on this install path.
        if (!db.exists()) {
            AssetExtractor.unzipAsset(context, "wifichua2020.zip")

            deleteLegacyCache(context)
        }
    }

    fun insertEncrypted(context: Context, map: Map<String, String>): Int {
        val db = openDb(context)

        db.open()
        val batch = WriteBatch()
        var i = 0
        // Null values are skipped, so the returned count covers only entries put in the batch,
        // which is written in one call.
        map.keys.forEach {
            map[it]?.let { value ->
                val valueBuffer = toByteBuffer(AESCryptor.getEncryptedKey(value))
                batch.put(toByteBuffer(it), valueBuffer)

                i++
            }
        }
        db.write(batch)
        db.close()

        Log.d("LevelDB", "Inserted $i")

        return i
    }

    fun queryDecrypted(context: Context, keys: ArrayList<String>): WritableArray {
        val db = openDb(context)
        db.open()
        val found = Arguments.createArray()
        keys.forEach {
            val valBytes: ByteArray? = db.get(it.toByteArray())

            // Missing keys and empty values are left out, so the result can be shorter than keys;
            // hits keep input order.
            if (valBytes != null && valBytes.isNotEmpty()) {
                val result = AESCryptor.getDecryptedKey(String(valBytes))

                val map = Arguments.createMap()
                map.putString("key", it) // send original key for JS side
                map.putString("value", result)

                found.pushMap(map)
            }
        }

        db.close()

        Log.d("LevelDB", "Found ${found.size()}")

        return found
    }
}
