/*
 * Holds five int constants in a final class whose private constructor blocks instances.
 */
package com.huawei.hiclass.classroom.wbds;

public final class R$xml {
  public static final int file_paths_print = 2132082689;

  /**
   * standalone_badge and its three gravity fields hold the consecutive values 2132082692 through
   * 2132082695.
   */
  public static final int standalone_badge = 2132082692;

  public static final int standalone_badge_gravity_bottom_end = 2132082693;

  public static final int standalone_badge_gravity_bottom_start = 2132082694;

  public static final int standalone_badge_gravity_top_start = 2132082695;

  private R$xml() {}
}
