/*
 * Serializable base with three track event callbacks whose bodies are empty, so only an overriding
 * subclass reacts to them.
 */
package com.ixdetro.player.model;

import java.io.Serializable;

public class MessageSink implements  Serializable{

  public void onTrackStarted(String message) {
  }

  public void onTrackPaused(String message) {
  }

  public void onTrackStopped(String message) {
  }
}
