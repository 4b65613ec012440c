package com.m360.android.history;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int trainingHistory_courseCount = 2131953241;

    public static final int trainingHistory_coursePathCount = 2131953242;

    public static final int trainingHistory_pathCount = 2131953245;

    private string() {
    }
  }
}
