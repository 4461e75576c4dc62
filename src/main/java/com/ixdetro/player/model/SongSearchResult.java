/*
 * Serializable search result that holds a list of candidates, each with a score and a name. It has
 * no setters, and the list is null until something fills the field.
 */
package com.ixdetro.player.model;

import java.io.Serializable;
import java.util.List;

public class SongSearchResult implements Serializable{
  private List<Candidate> candidates;

  public List<Candidate> getCandidates() {
    return candidates;
  }

  public static class Candidate implements Serializable {
    private int score;
    private String name;

    public int getScore() {
      return score;
    }

    public String getName() {
      return name;
    }
  }
}
