package com.rallavex.rallavex_co_il;

/** 自动生成的帮助类，告知有关项目的信息 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
