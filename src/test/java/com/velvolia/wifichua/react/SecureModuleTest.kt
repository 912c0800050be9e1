/*
 * Checks the secure store. insert writes each key and value of a map to a LevelDB directory under
 * the external cache and answers the count, query returns only the keys it finds, and the bytes on
 * disk differ from the plain text.
 */
package com.velvolia.wifichua.react

import com.facebook.react.bridge.Arguments
import com.litl.leveldb.DB
import com.velvolia.wifichua.AppHost
import com.velvolia.wifichua.js
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import wifi.store.LevelDbStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SecureModuleTest {
    @Test
    fun insertedValuesAreStoredEncryptedAndQueriedBack() {
        val host = AppHost()
        val store = File(host.app.externalCacheDir, "wifichua2020")
        // The directory exists as soon as the host is built, before any insert.
        assertTrue(store.isDirectory)

        val values = Arguments.createMap().apply { putString("aa:bb", "Cafeⓦsecret"); putString("cc:dd", "Home") }
        assertEquals(listOf(2), host.answer("SecureModule", "insert", values))
        // A second install leaves the store that is there.
        LevelDbStore.installIfMissing(host.app)
        val keys = Arguments.createArray().apply { pushString("aa:bb"); pushString("missing") }
        assertEquals(listOf(mapOf("key" to "aa:bb", "value" to "Cafeⓦsecret")), js(host.answer("SecureModule", "query", keys).single()))

        val db = DB(store).apply { open() }
        // Read straight from LevelDB, the stored value differs from the plain "Home" that was
        // inserted.
        assertNotEquals("Home", String(db.get("cc:dd".toByteArray())))
        db.close()
    }
}
