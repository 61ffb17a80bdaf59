package com.valvira.niuniuqiche;

public final class Manifest {
  public static final class permission {
    /**
     * This string matches the one in com.valvira.Manifest; both must change together.
     */
    public static final String niuniuqiche="getui.permission.GetuiService.com.valvira.niuniuqiche";
  }
}
