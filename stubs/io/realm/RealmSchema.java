/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The classes of a DynamicRealm. */
public class RealmSchema {
  private final Map<String, List<Map<String, Object>>> tables;

  RealmSchema(Map<String, List<Map<String, Object>>> tables) {
    this.tables = tables;
  }

  /** The class with this name, or null when the store has none. */
  public RealmObjectSchema get(String className) {
    List<Map<String, Object>> rows = tables.get(className);
    return rows == null ? null : new RealmObjectSchema(className, rows);
  }

  /** Every class of the store, in a set of its own, so classes may be removed while it is walked. */
  public Set<RealmObjectSchema> getAll() {
    Set<RealmObjectSchema> all = new LinkedHashSet<>();
    tables.forEach((className, rows) -> all.add(new RealmObjectSchema(className, rows)));
    return all;
  }

  /** Removes the class with all its rows. */
  public void remove(String className) {
    tables.remove(className);
  }
}
