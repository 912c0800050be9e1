package com.velvolia.wifichua;

/**
 * Permission name prefixed with the application ID com.velvolia.wifichua.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.velvolia.wifichua.permission.C2D_MESSAGE";
  }
}
