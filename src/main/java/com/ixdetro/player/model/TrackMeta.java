/*
 * Serializable record with a key, a count and a label. The key is final, and count and label have
 * no setters, so all three keep their constructor values.
 */
package com.ixdetro.player.model;

import java.io.Serializable;

public class TrackMeta implements Serializable {
  private final String key;

  private int count;
  private String label;

  public TrackMeta(String key, int count, String label) {
    this.count = count;
    this.label = label;
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  public int getCount() {
    return count;
  }
}
