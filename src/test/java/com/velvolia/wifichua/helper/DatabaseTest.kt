/*
 * Checks the Realm setup and its migration. The default configuration is at schema 11 with
 * DataMigration, and running setup again yields the same encryption key. Hotspots are found only
 * when SSID and BSSID both match, and a second insert of the same pair replaces the first. The
 * migration tests run DataMigration on a DynamicRealm built from a map of four classes.
 */
package com.velvolia.wifichua.helper

import com.velvolia.wifichua.AppHost
import com.velvolia.wifichua.model.Hotspot
import io.realm.DynamicRealm
import io.realm.Realm
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    @Test
    fun theStoreIsSetUpWithAStableKeyAndFindsHotspotsByBothNames() {
        val host = AppHost()
        val config = Realm.getDefaultConfiguration()
        assertEquals(11L, config.schemaVersion)
        assertTrue(config.migration is DataMigration)
        DatabaseHelper.setup(host.app)
        // A key that stays equal across setups lets a store written in one launch open in the
        // next.
        assertArrayEquals(config.encryptionKey, Realm.getDefaultConfiguration().encryptionKey)

        Realm.getDefaultInstance().executeTransaction { it.insertOrUpdate(Hotspot("Cafe", "aa:bb", "old")) }
        Realm.getDefaultInstance().executeTransaction { it.insertOrUpdate(Hotspot("Cafe", "aa:bb", "new")) }
        assertTrue(DatabaseHelper.isHotspotExist("Cafe", "aa:bb"))
        assertFalse(DatabaseHelper.isHotspotExist("Cafe", "cc:dd"))
        assertFalse(DatabaseHelper.isHotspotExist("Home", "aa:bb"))
        // The stored password is the later insert's, so the row was updated rather than
        // duplicated.
        assertEquals("new", Realm.getDefaultInstance().where(Hotspot::class.java).equalTo("id", Hotspot.generateID("aa:bb", "Cafe")).findFirst()!!.password)
    }

    private fun version10Store() = mutableMapOf(
        "Hotspot" to mutableListOf(mutableMapOf<String, Any>("id" to "a", "onlinePassword" to "pw", "localPassword" to "x", "privacy" to 1)),
        "Package" to mutableListOf(mutableMapOf<String, Any>("id" to "p")),
        "Notification" to mutableListOf(mutableMapOf<String, Any>("id" to "n")),
        "User" to mutableListOf(mutableMapOf<String, Any>("id" to "u")))

    @Test
    fun migrationFromVersion10RenamesThePasswordAndDropsTwoClasses() {
        val store = version10Store()
        // From 10 to 11, Hotspot's onlinePassword becomes password and localPassword and privacy
        // go; Package and Notification are dropped and User is kept.
        DataMigration().migrate(DynamicRealm(store), 10, 11)
        assertEquals(setOf("Hotspot", "User"), store.keys)
        assertEquals(listOf(mapOf("id" to "a", "password" to "pw")), store["Hotspot"])
        assertEquals(listOf(mapOf("id" to "u")), store["User"])
    }

    @Test
    fun migrationFromBeforeVersion10WipesEverythingWithTheOldClasses() {
        val store = version10Store()
        // Starting from 9, every class is removed, the kept ones too.
        DataMigration().migrate(DynamicRealm(store), 9, 11)
        assertEquals(emptyMap<String, Any>(), store)
    }
}
