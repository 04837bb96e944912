/*
 * Holds two int constants as static final fields in a class that cannot be instantiated.
 */
package com.huawei.hiclass.classroom.wbds;

public final class R$menu {
  public static final int wbdshare_el_menu = 2131623942;

  public static final int whiteboard_bottomtab_menu = 2131623943;

  private R$menu() {}
}
