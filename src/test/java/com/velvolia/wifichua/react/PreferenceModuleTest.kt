/*
 * Round-trips values through the preference module, whose methods are named by type, for example
 * setLong and getLong. Each type first reads back its empty default and then returns what was set.
 * A dictionary set from bridge maps comes back with its nested maps and arrays.
 */
package com.velvolia.wifichua.react

import com.facebook.react.bridge.Arguments
import com.velvolia.wifichua.AppHost
import com.velvolia.wifichua.js
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceModuleTest {
    private val host = AppHost()

    private fun get(type: String, key: String) = host.answer("PreferenceModule", "get$type", key).single()

    @Test
    fun eachTypeIsKeptAndMissingKeysReadEmpty() {
        // 1L shl 40 is 1,099,511,627,776, too large for an Int, so a Long kept as an Int would not
        // read back equal.
        val values = mapOf("String" to "hello", "Boolean" to true, "Int" to 7, "Long" to (1L shl 40), "Float" to 2.5f)
        values.forEach { (type, value) ->
            assertEquals(mapOf("String" to "", "Boolean" to false, "Int" to 0, "Long" to 0L, "Float" to 0f)[type], get(type, "key$type"))
            host.call("PreferenceModule", "set$type", "key$type", value)
            assertEquals(value, get(type, "key$type"))
        }
    }

    @Test
    fun aDictionaryComesBackWithItsNestedValues() {
        val dictionary = Arguments.createMap().apply {
            putString("name", "Cafe")
            putInt("count", 2)
            putMap("place", Arguments.createMap().apply { putDouble("latitude", 10.5) })
            putArray("tags", Arguments.createArray().apply { pushString("free"); pushString("fast") })
        }
        host.call("PreferenceModule", "setDictionary", "cafe", dictionary)
        // count is put in as an Int but is expected back as 2.0.
        assertEquals(mapOf("name" to "Cafe", "count" to 2.0, "place" to mapOf("latitude" to 10.5), "tags" to listOf("free", "fast")),
            js(host.answer("PreferenceModule", "getDictionary", "cafe").single()))
    }

    @Test
    fun aDictionaryThatIsNotJsonAnswersNull() {
        // setString and getDictionary share the key, so a stored string that is not JSON answers
        // null, the same as a key that was never set.
        host.call("PreferenceModule", "setString", "cafe", "not json")
        assertEquals(listOf(null), host.answer("PreferenceModule", "getDictionary", "cafe"))
        assertEquals(listOf(null), host.answer("PreferenceModule", "getDictionary", "missing"))
    }
}
