package com.google.firebase.u;

public final class f_2 {

  /** @return The version string, or null when the class holding it is not available. */
  public static String a() {
    try {
      // Only a missing class is caught; callers must handle null.
      return j.e_2.r.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
