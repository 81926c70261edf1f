/*
 * Integer ids for data-binding variables; binding classes compare a given id with these, as
 * ActivityCertMainBindingImpl.setVariable does with model (6).
 */
package com.priralio.smartotp;

@SuppressWarnings("all")
public class BR {
  public static final int _all = 0;

  public static final int agree = 1;

  public static final int color = 2;

  public static final int env = 3;

  public static final int expand = 4;

  public static final int item = 5;

  public static final int model = 6;

  public static final int name = 7;

  public static final int presenter = 8;
}
