/*
 * Holds the numeric result codes as int constants in an interface, so every class that references
 * it shares one set of values. Success is 0 under two names, SUCCESS and OK, and FAILURE is -1.
 * Every ERROR_n constant equals minus n, and the constants fall into groups by hundreds.
 * SecureChannel.handshake returns -100, the value of ERROR_100, after it stores a certificate from
 * a type-10 message.
 */
package com.dalleria.mvaccine.crypto;

/**
 * 예외 코드값 정의
 */
public interface ResultCodes {

  public static final int ERROR_104 = -104;
  public static final int ERROR_209 = -209;
  public static final int ERROR_210 = -210;
  public static final int ERROR_300 = -300;
  /**
   * SUCCESS and OK are both 0, so a check against either name accepts the same result.
   */
  public static final int SUCCESS = 0;
  public static final int ERROR_402 = -402;
  public static final int ERROR_105 = -105;
  public static final int ERROR_201 = -201;
  public static final int ERROR_199 = -199;
  /**
   * No ERROR_ constant uses -1, so FAILURE can always be told apart from the specific codes.
   */
  public static final int FAILURE = -1;
  public static final int ERROR_503 = -503;
  public static final int ERROR_200 = -200;
  public static final int ERROR_204 = -204;
  public static final int ERROR_208 = -208;
  public static final int ERROR_101 = -101;
  public static final int ERROR_501 = -501;
  public static final int ERROR_103 = -103;
  public static final int ERROR_205 = -205;
  public static final int ERROR_207 = -207;
  public static final int ERROR_405 = -405;
  public static final int ERROR_506 = -506;
  public static final int ERROR_505 = -505;
  public static final int ERROR_203 = -203;
  public static final int ERROR_206 = -206;
  public static final int ERROR_507 = -507;
  public static final int ERROR_102 = -102;
  public static final int ERROR_401 = -401;
  public static final int ERROR_110 = -110;
  public static final int ERROR_504 = -504;
  public static final int ERROR_502 = -502;
  public static final int ERROR_100 = -100;
  public static final int ERROR_301 = -301;
  public static final int ERROR_202 = -202;
  public static final int OK = 0;
  public static final int ERROR_404 = -404;
  public static final int ERROR_403 = -403;
}
