/*
 * Holds fourteen int constants in a final, non-instantiable class; each cn_ field has an en_ field
 * with the same suffix.
 */
package com.huawei.hiclass.classroom.wbds;

public final class R$raw {
  public static final int bounce = 2131755008;

  public static final int cn_0001_busy = 2131755009;

  public static final int cn_0020_unreachable = 2131755010;

  public static final int cn_0080_no_response = 2131755011;

  public static final int cn_1_peer_hicall_disable = 2131755012;

  public static final int cn_3_waiting = 2131755013;

  public static final int cn_power_off = 2131755014;

  /**
   * Each en_ value is exactly 7 above its cn_ partner, e.g. 2131755009 and 2131755016, but that
   * holds only for these listed values.
   */
  public static final int en_0001_busy = 2131755016;

  public static final int en_0020_unreachable = 2131755017;

  public static final int en_0080_no_response = 2131755018;

  public static final int en_1_peer_hicall_disable = 2131755019;

  public static final int en_3_waiting = 2131755020;

  public static final int en_power_off = 2131755021;

  public static final int mpc_join = 2131755030;

  private R$raw() {}
}
