/*
 * Holds fixed values for a release build at version 3.6.7, code 367, with debug off, plus a
 * character-masking routine that BackgroundScan and UiScanConnection call on their stored strings.
 */
package com.WellaVik.mVaccine.b2b2c;

public final class BuildInfo
{
  public static final String BLANK = "";
  public static final String BUILD_TYPE = "release";
  public static final String EMPTY = "";
  public static final boolean IS_DEBUG = false;
  public static final String VERSION_NAME = "3.6.7";
  public static final int VERSION_CODE = 367;

  // XORs characters from the end, alternating masks 0x3F and 0xF
  public static String decode(String s)
  {
    final int stringLen = s.length();
    final char[] chars = new char[stringLen];
    int i = stringLen - 1;
    final int mask = 0x3F;
    // The output keeps the input length. An odd-length input masks its first char with 0x3F and an
    // even-length one with 0xF. XOR undoes itself, so decoding twice returns the input.
    while (i >= 0)
    {
      final char c = s.charAt(i);
      final int next = i - 1;
      chars[i] = (char)(c ^ mask);
      if (next < 0)
        break;
      i = next - 1;
      chars[next] = (char)(s.charAt(next) ^ 0xF);
    }
    return new String(chars);
  }
}
