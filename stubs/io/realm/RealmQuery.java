/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/** Finds stored objects whose fields equal the given values. */
public class RealmQuery<E extends RealmObject> {
  private final List<E> candidates;

  RealmQuery(Collection<E> objects) {
    this.candidates = new ArrayList<>(objects);
  }

  public RealmQuery<E> equalTo(String fieldName, String value) {
    candidates.removeIf(object -> !Objects.equals(read(object, fieldName), value));
    return this;
  }

  public E findFirst() {
    return candidates.isEmpty() ? null : candidates.get(0);
  }

  private static Object read(Object object, String fieldName) {
    try {
      Field field = object.getClass().getDeclaredField(fieldName);
      field.setAccessible(true);
      return field.get(object);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass(), e);
    }
  }
}
