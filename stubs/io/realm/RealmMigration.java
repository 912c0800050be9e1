/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm;

/** Brings a store written with an older schema version up to the current one. */
public interface RealmMigration {
  void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
