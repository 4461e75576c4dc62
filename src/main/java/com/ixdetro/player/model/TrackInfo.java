/*
 * Serializable track record with an index, a quality and a title. All three are fixed in the
 * constructor and have getters but no setters.
 */
package com.ixdetro.player.model;

import java.io.Serializable;

public class TrackInfo implements Serializable {
  private int index;

  private short quality;

  private String title;

  public TrackInfo(int index, short quality, String title) {
    this.index = index;
    this.quality = quality;
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public int getIndex() {
    return index;
  }

  public short getQuality() {
    return quality;
  }
}
