/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/** The settings of one store, and its objects by class and primary key. */
public class RealmConfiguration {
  final Map<Class<?>, Map<Object, ? extends RealmObject>> tables = new HashMap<>();
  private final byte[] encryptionKey;
  private final long schemaVersion;
  private final RealmMigration migration;

  private RealmConfiguration(Builder builder) {
    this.encryptionKey = builder.encryptionKey;
    this.schemaVersion = builder.schemaVersion;
    this.migration = builder.migration;
  }

  public byte[] getEncryptionKey() {
    return encryptionKey;
  }

  public long getSchemaVersion() {
    return schemaVersion;
  }

  public RealmMigration getMigration() {
    return migration;
  }

  public static class Builder {
    private byte[] encryptionKey;
    private long schemaVersion;
    private RealmMigration migration;

    /** Realm encrypts with a 64-byte key and refuses any other length. */
    public Builder encryptionKey(byte[] key) {
      if (key == null || key.length != 64) {
        throw new IllegalArgumentException("The encryption key must be 64 bytes");
      }
      this.encryptionKey = key;
      return this;
    }

    public Builder schemaVersion(long schemaVersion) {
      this.schemaVersion = schemaVersion;
      return this;
    }

    public Builder migration(RealmMigration migration) {
      this.migration = migration;
      return this;
    }

    public RealmConfiguration build() {
      return new RealmConfiguration(this);
    }
  }
}
