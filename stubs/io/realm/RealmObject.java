/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm;

/** Base of the stored model classes. */
public abstract class RealmObject {}
