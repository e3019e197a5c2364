/*
 * Holds a numeric score and its label, with getters only, as passed to OGN.postScore.
 */
package com.opera.ognsdk.common;

public class Score {
  private Long score;
  private String label;

  public Score(Long score, String label) {
    this.score = score;
    this.label = label;
  }

  public Long getScore() {
    return score;
  }

  public String getLabel() {
    return label;
  }
}
