/*
 * Logging entry points with empty bodies, so calling them does nothing, next to two small
 * character helpers that do compute results: one turns a digit into its lowercase ASCII character
 * for radix 2 to 36, and one tests for a C0 or C1 control character.
 */
package com.dalleria.mvaccine.crypto;

public final class Log {
   private static final String TAG = "lumen";

   public static void verbose(String message) {
   }

   public static void verbose(String tag, String message) {
   }

   public static void debug(String message) {
   }

   public static void debug(String tag, String message) {
   }

   public static void warn(String tag, String message) {
   }

   public static void error(String message) {
   }

   public static char digitChar(int digit, int radix) {
      // Digits below 10 map from '0' (48) and the rest from 'a' (87 + 10 = 97), so digit 11 in
      // radix 16 gives 98, 'b'; any out-of-range digit or radix returns the char 0.
      return digit < radix && digit >= 0 && radix >= 2 && radix <= 36?(char)(digit < 10?digit + 48:digit + 87):0;
   }

   public static void dump(String label, byte[] data) {
   }

   public static void dumpRange(String label, byte[] data, int offset, int length) {
   }

   public static void dumpBytes(byte[] data) {
   }

   public static boolean isControlChar(char c) {
      // True for 0 to 31 and 127 to 159, so DEL and the C1 range count, while 160 and above do
      // not.
      return c <= 159 && (c <= 31 || c >= 127);
   }
}
