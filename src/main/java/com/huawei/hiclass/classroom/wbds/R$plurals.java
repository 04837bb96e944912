/*
 * Holds six int constants in a final class that cannot be instantiated; values rise in declaration
 * order but skip 2131689476, 2131689477 and 2131689480.
 */
package com.huawei.hiclass.classroom.wbds;

public final class R$plurals {
  public static final int mtrl_badge_content_description = 2131689475;

  public static final int videocallshare_hour = 2131689478;

  public static final int videocallshare_minute = 2131689479;

  /**
   * The jump from 2131689479 to 2131689481 means no value can be computed from a neighbour, so
   * read each one by name.
   */
  public static final int videocallshare_second = 2131689481;

  public static final int videocallshare_text_minutes_ago = 2131689482;

  public static final int wbdshare_tv_wbsr_stat = 2131689483;

  private R$plurals() {}
}
