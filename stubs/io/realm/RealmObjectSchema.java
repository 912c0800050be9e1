/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm;

import java.util.List;
import java.util.Map;

/** The fields of one class of a DynamicRealm. */
public class RealmObjectSchema {
  private final String className;
  private final List<Map<String, Object>> rows;

  RealmObjectSchema(String className, List<Map<String, Object>> rows) {
    this.className = className;
    this.rows = rows;
  }

  public String getClassName() {
    return className;
  }

  public RealmObjectSchema removeField(String fieldName) {
    rows.forEach(row -> row.remove(fieldName));
    return this;
  }

  /** Every row keeps its value under the new name. */
  public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
    rows.forEach(row -> row.put(newFieldName, row.remove(currentFieldName)));
    return this;
  }
}
