/*
 * Returns Collections.emptyList, which is immutable, so trying to add to it throws
 * UnsupportedOperationException.
 */
package com.ixdetro.player.model;

import java.util.Collections;
import java.util.List;

public final class ModuleRegistry implements ModuleMarker {

  public static List<Class<?>> getModuleClasses() {
    return Collections.emptyList();
  }
}
