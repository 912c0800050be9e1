package com.velvolia.wifichua.helper

import io.realm.DynamicRealm
import io.realm.RealmMigration

// data migration for realm

class DataMigration: RealmMigration {

    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        // A null realm is left untouched.
        if (realm == null) return

        val schema = realm.schema

        // Versions before 10 are not migrated. All stored data is dropped, and the old classes with
        // it, so that Realm builds the current schema afresh.
        if (oldVersion < 10) {
            realm.deleteAll()
            schema.all.forEach { schema.remove(it.className) }
        } else if (oldVersion == 10L) {
            // Version 10 loses two classes. Renaming keeps the stored password values.
            schema.remove("Package")
            schema.remove("Notification")

            schema["Hotspot"]?.let { it ->
                it.removeField("localPassword")
                        .removeField("privacy")
                        .renameField("onlinePassword", "password")
            }
        }
    }
}
