/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm;

import android.content.Context;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/** One view on the objects of a configuration, each kept by its @PrimaryKey. */
public class Realm implements Closeable {
  private static RealmConfiguration defaultConfiguration;
  private final RealmConfiguration configuration;

  private Realm(RealmConfiguration configuration) {
    this.configuration = configuration;
  }

  public interface Transaction {
    void execute(Realm realm);
  }

  /** Makes a plain default configuration, which setDefaultConfiguration may replace. */
  public static void init(Context context) {
    defaultConfiguration = new RealmConfiguration.Builder().build();
  }

  public static void setDefaultConfiguration(RealmConfiguration configuration) {
    defaultConfiguration = configuration;
  }

  public static RealmConfiguration getDefaultConfiguration() {
    return defaultConfiguration;
  }

  public static Realm getDefaultInstance() {
    if (defaultConfiguration == null) {
      throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
    }
    return new Realm(defaultConfiguration);
  }

  public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
    return new RealmQuery<>(table(clazz).values());
  }

  public void executeTransaction(Transaction transaction) {
    synchronized (configuration) {
      transaction.execute(this);
    }
  }

  /** Stores a copy of the object, replacing the one with the same primary key. */
  @SuppressWarnings("unchecked")
  public void insertOrUpdate(RealmObject object) {
    Map<Object, RealmObject> table = table((Class<RealmObject>) object.getClass());
    try {
      RealmObject copy = object.getClass().getDeclaredConstructor().newInstance();
      Object key = null;
      for (Field field : object.getClass().getDeclaredFields()) {
        if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class)) continue;
        field.setAccessible(true);
        field.set(copy, field.get(object));
        if (field.isAnnotationPresent(PrimaryKey.class)) key = field.get(object);
      }
      table.put(key, copy);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Not a Realm model: " + object.getClass(), e);
    }
  }

  /** Ends this view; the objects stay in its configuration, as on disk. */
  @Override
  public void close() {
  }

  @SuppressWarnings("unchecked")
  private <E extends RealmObject> Map<Object, E> table(Class<E> clazz) {
    return (Map<Object, E>) configuration.tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
  }
}
