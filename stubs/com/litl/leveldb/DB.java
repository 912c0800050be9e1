/* Replacement for the Android LevelDB binding (not served by any registry here): hands on to the pure-Java org.iq80.leveldb. */
package com.litl.leveldb;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;

/** A LevelDB database in a folder; open creates it when it is missing. */
public class DB {
  private final File path;
  private org.iq80.leveldb.DB db;

  public DB(File path) {
    this.path = path;
  }

  public void open() {
    try {
      db = Iq80DBFactory.factory.open(path, new Options().createIfMissing(true));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void close() {
    try {
      db.close();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The value stored under key, or null. */
  public byte[] get(byte[] key) {
    return db.get(key);
  }

  /** Writes all the batch's puts at once. */
  public void write(WriteBatch batch) {
    org.iq80.leveldb.WriteBatch writes = db.createWriteBatch();
    batch.puts.forEach(put -> writes.put(put[0], put[1]));
    db.write(writes);
  }
}
