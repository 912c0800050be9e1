/* Replacement for the Android LevelDB binding (not served by any registry here): hands on to the pure-Java org.iq80.leveldb. */
package com.litl.leveldb;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Puts collected to be written together by DB.write. */
public class WriteBatch {
  final List<byte[][]> puts = new ArrayList<>();

  public void put(ByteBuffer key, ByteBuffer value) {
    puts.add(new byte[][] {bytes(key), bytes(value)});
  }

  private static byte[] bytes(ByteBuffer buffer) {
    byte[] bytes = new byte[buffer.remaining()];
    buffer.duplicate().get(bytes);
    return bytes;
  }
}
