/*
 * Holds a name set in the constructor and read back through getName.
 */
package com.ixdetro.player.model;

public class NamedSource {
  private String name;

  public NamedSource(String name, int type) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
