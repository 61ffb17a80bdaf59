package com.valvira;

public final class Manifest {
  public static final class permission {
    /**
     * The permission string embeds the application package, so it must stay identical to the
     * package-qualified copy in the niuniuqiche Manifest.
     */
    public static final String niuniuqiche="getui.permission.GetuiService.com.valvira.niuniuqiche";
  }
}
