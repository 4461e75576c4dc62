/*
 * Lyric data with a list of timed lines plus artist, title, album and an offset, all in public
 * fields. toString produces a debug dump.
 */
package com.ixdetro.player.model;

import java.util.List;

public class LyricInfo {

  public List<LyricLine> songLines;

  public String songArtist;
  public String songTitle;
  public String songAlbum;
  public long songOffset;

  public List<LyricLine> getSongLines() {
    return songLines;
  }

  @Override public String toString() {
    // The labels in this dump use snake_case, not the field names, which matters when searching
    // logs.
    return "LyricInfo{" +
        "songLines=" + songLines +
        ", song_artist='" + songArtist + '\'' +
        ", song_title='" + songTitle + '\'' +
        ", song_album='" + songAlbum + '\'' +
        ", song_offset=" + songOffset +
        '}';
  }

  /**
   * One lyric line: its text and its start value.
   */
  public static class LyricLine {
    public String content;
    public long start;

    @Override public String toString() {
      // Each entry ends with a newline, so printing the list shows one lyric line per row.
      return "LineInfo{" +
          "content='" + content + '\'' +
          ", start=" + start +
          '}'+'\n';
    }
  }
}
