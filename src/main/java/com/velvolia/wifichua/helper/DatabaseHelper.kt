/*
 * Sets up Realm with an encrypted default configuration and checks whether a hotspot with a given
 * SSID and BSSID is stored; setup must run before any query.
 */
package com.velvolia.wifichua.helper

import android.content.Context

import com.velvolia.wifichua.model.Hotspot
import com.velvolia.wifichua.util.AESCryptor

import io.realm.Realm
import io.realm.RealmConfiguration

object DatabaseHelper {

    @JvmStatic
    fun setup(context: Context) {
        Realm.init(context)
        val config = RealmConfiguration.Builder()
            .encryptionKey(AESCryptor.getDBKey(context))
            .schemaVersion(11)
            .migration(DataMigration())
            .build()
        Realm.setDefaultConfiguration(config)
    }

    fun isHotspotExist(ssid: String, bssid: String): Boolean {
        // use closes the Realm instance once the query finishes.
        return Realm.getDefaultInstance().use { it.where(Hotspot::class.java).equalTo("ssid", ssid)
            .equalTo("bssid", bssid).findFirst() != null }
    }
}
