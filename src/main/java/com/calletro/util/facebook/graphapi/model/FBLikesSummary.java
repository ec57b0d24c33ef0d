/*
 * Carries a single like count, total_count, which is zero until a value is set.
 */
package com.calletro.util.facebook.graphapi.model;

public class FBLikesSummary {
  protected int total_count;

  public int getTotal_count() {
    return total_count;
  }

  public void setTotal_count(int total_count) {
    this.total_count = total_count;
  }
}
