package com.u9.sdk.lib;

public final class R {

  public static final class style {
    public static final int AppTheme = 2131034113;
    public static final int AppBaseTheme = 2131034112;
  }

  public static final class string {
    public static final int app_name = 2130968576;
  }
}
