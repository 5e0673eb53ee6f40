/*
 * Permission name constants, each a string prefixed with this package's name.
 */
package com.quarafen.C4IOconclave;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String MAPS_RECEIVE = "com.quarafen.C4IOconclave.permission.MAPS_RECEIVE";
    public static final java.lang.String C2D_MESSAGE = "com.quarafen.C4IOconclave.permission.C2D_MESSAGE";
  }
}
