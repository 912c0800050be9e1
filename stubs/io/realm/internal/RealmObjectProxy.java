/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm.internal;

/** Implemented by Realm's generated subclasses of managed objects; nothing here creates them. */
public interface RealmObjectProxy {
  void realm$injectObjectContext();
}
