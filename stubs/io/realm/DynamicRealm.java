/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm;

import java.util.List;
import java.util.Map;

/** A store seen as plain rows (field name to value) by class name, as a migration sees it. */
public class DynamicRealm {
  private final Map<String, List<Map<String, Object>>> tables;

  public DynamicRealm(Map<String, List<Map<String, Object>>> tables) {
    this.tables = tables;
  }

  public RealmSchema getSchema() {
    return new RealmSchema(tables);
  }

  /** Deletes every row of every class; the classes stay. */
  public void deleteAll() {
    tables.values().forEach(List::clear);
  }
}
