/*
 * Serializable holder for equalizer settings. It keeps an on/off flag, five band levels and five
 * band frequencies in public arrays, and offset, gain, preset and volume behind getters and
 * setters.
 */
package com.ixdetro.player.model;

import java.io.Serializable;

/**
 * 均衡器状态
 */
public class EqualizerState implements Serializable{

  /**
   * 打开，关闭
   */
  private boolean enabled;

  /**
   * Starts at -1, like gain, while preset and volume start at Java's default of 0.
   */
  private int offset = -1;

  /**
   * Both arrays have fixed length 5 and are written directly, since they have no setters.
   */
  public short[] bandLevels = new short[5];

  public int[] bandFrequencies = new int[5];

  private short gain = -1;

  private int preset;

  private int volume;


  /**
   * The band is used as a raw array index, so any value outside 0 to 4 throws
   * ArrayIndexOutOfBoundsException.
   */
  public int getBandFrequency(short band) {
    return bandFrequencies[band];
  }


  public boolean isEnabled() {
    return enabled;
  }

  public short getGain() {
    return gain;
  }

  public int getOffset() {
    return offset;
  }

  public int getPreset() {
    return preset;
  }

  public int getVolume() {
    return volume;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setGain(short gain) {
    this.gain = gain;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setPreset(int preset) {
    this.preset = preset;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }
}
