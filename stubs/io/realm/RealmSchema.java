/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm;

import java.util.List;
import java.util.Map;

/** The classes of a DynamicRealm. */
public class RealmSchema {
  private final Map<String, List<Map<String, Object>>> tables;

  RealmSchema(Map<String, List<Map<String, Object>>> tables) {
    this.tables = tables;
  }

  /** The class with this name, or null when the store has none. */
  public RealmObjectSchema get(String className) {
    List<Map<String, Object>> rows = tables.get(className);
    return rows == null ? null : new RealmObjectSchema(rows);
  }

  /** Removes the class with all its rows. */
  public void remove(String className) {
    tables.remove(className);
  }
}
