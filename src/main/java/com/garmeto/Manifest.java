/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.garmeto;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG = "com.project.jshl.permission.RECEIVE_MSG";
  }
}
