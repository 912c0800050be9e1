/* Replacement for Realm, the app's encrypted object store: its native library is Android-only and it needs a bytecode transformer. Objects are kept in memory. */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Asks for an index on the field; lookups here scan all objects. */
@Target(ElementType.FIELD)
public @interface Index {}
