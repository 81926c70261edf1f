/*
 * Checks new passwords against a fixed series of rules and opens or re-seals an encrypted key blob
 * with the parseEncrypted and buildEncrypted methods inherited from CipherEnvelope. A password
 * change runs validate first, then reads the file, opens it with the old password, re-seals the
 * recovered key under the new one and writes it back under the same name. Results are int codes: 0
 * for success, -102 when the password does not open the blob, and -401 to -405 for the first rule
 * a password breaks. authenticate stores the opened response in last, and getSession only works
 * after such a successful call.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class PinChecker extends CipherEnvelope {
   static final String prefix = "";
   static final String suffix = "";
   /**
    * Read once when the class loads; both install methods begin their file paths with it.
    */
   static final String systemProperty = System.getProperty(ErrorMessageStrings.decode(""));
   ServerResponse current;
   /**
    * Set only by a successful authenticate; until then getSession throws AsnException.
    */
   ServerResponse last = null;

   /**
    * Counts ASCII '0' to '9' among the first length bytes; the two other counters do the same for
    * 'a' to 'z' and 'A' to 'Z'.
    */
   private int countDigits(byte[] pin, int length) {
      int count = 0;

      for(int i = 0; i < length; ++i) {
         if(pin[i] >= 48 && pin[i] <= 57) {
            ++count;
         }
      }

      return count;
   }

   private int countLowercase(byte[] pin, int length) {
      int count = 0;

      for(int i = 0; i < length; ++i) {
         if(pin[i] >= 97 && pin[i] <= 122) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Opens the blob with the old password and re-seals the same public key under the new password,
    * reusing the opened response's signature as the third argument; returns null when the old
    * password fails, which the caller turns into -102.
    */
   private byte[] decryptBlock(byte[] encrypted, byte[] password, byte[] newPassword) throws AsnException, IOException {
      ServerResponse response = this.parseEncrypted(encrypted, password);
      if(response == null) {
         return null;
      } else {
         byte[] publicKey = response.getPublicKey();
         return this.buildEncrypted(publicKey, newPassword, response.getSignature());
      }
   }

   /**
    * Returns -1 when the whole PIN climbs by one at each step or falls by one at each step, for
    * example "123456" or "fedcba".
    */
   private int checkSequence(byte[] pin, int length) {
      if(this.isAscending(pin, length) < 0) {
         return -1;
      } else {
         return this.isDescending(pin, length) < 0?-1:1;
      }
   }

   /**
    * Returns 1 only when every byte is an ASCII digit or letter, because the three counts then add
    * up to length.
    */
   private int checkCounts(byte[] pin, int length) {
      int total = this.countDigits(pin, length) + this.countUppercase(pin, length) + this.countLowercase(pin, length);
      if(total != length) {
         return -1;
      } else {
         return 1;
      }
   }

   private int validate(byte[] pin, int length) {
      // The checks run in this order and the first failure decides the code: "111111" gives -401,
      // "123456" gives -402, "aabbcc" gives -403, and "abcdXY" gives -404 because it has no digit.
      return this.isAllSame(pin, length) < 0?-401:(this.checkSequence(pin, length) < 0?-402:(this.checkPairs(pin, length) < 0?-403:(this.checkCharClasses(pin, length) < 0?-404:(this.checkRepeats(pin, length) < 0?-405:1))));
   }

   private int countUppercase(byte[] pin, int length) {
      int count = 0;

      for(int i = 0; i < length; ++i) {
         if(pin[i] >= 65 && pin[i] <= 90) {
            ++count;
         }
      }

      return count;
   }

   private int checkCharClasses(byte[] pin, int length) {
      int digits = this.countDigits(pin, length);
      int uppercase = this.countUppercase(pin, length);
      int lowercase = this.countLowercase(pin, length);
      // Both outcomes, no digit (-1) and no letter (-2), become -404 in validate.
      return digits == 0?-1:(uppercase == 0 && lowercase == 0?-2:1);
   }

   private int checkRepeats(byte[] pin, int length) {
      Log.verbose((new StringBuilder()).insert(0, ErrorMessageStrings.decode("")).append(pin.length).append(BigIntArithmetic.decode("")).append(length).append(ErrorMessageStrings.decode("")).toString());
      int repeats = 0;

      for(int i = 0; i < length - 1; ++i) {
         // Counts adjacent equal digits, and the pairs overlap: "a11112" holds three (1-1 three
         // times) and fails, while "a1112b" holds two and passes.
         if(pin[i] >= 48 && pin[i] <= 57 && pin[i + 1] >= 48 && pin[i + 1] <= 57 && pin[i] == pin[i + 1]) {
            ++repeats;
         }
      }

      if(repeats > 2) {
         return -1;
      } else {
         return 1;
      }
   }

   private int checkPairs(byte[] pin, int length) {
      // Only an even length can be made wholly of doubled characters; "aabbcc" returns -1 and
      // "aabbcd" returns 1. Because length is even, reading pin[i + 1] stays in range.
      if(length % 2 != 0) {
         return 1;
      } else {
         for(int i = 0; i < length; i += 2) {
            if(pin[i] != pin[i + 1]) {
               return 1;
            }
         }

         return -1;
      }
   }

   private int isDescending(byte[] pin, int length) {
      for(int i = 1; i < length; ++i) {
         // A step counts as descending when the byte drops by one, or when '0' is followed by '9',
         // so "3210987" is treated as one run.
         if((pin[i] != 57 || pin[i - 1] != 48) && pin[i] != pin[i - 1] - 1) {
            return 1;
         }
      }

      return -1;
   }

   private int isAscending(byte[] pin, int length) {
      for(int i = 1; i < length; ++i) {
         // Mirrors isDescending and lets '9' wrap to '0', so "7890123" is ascending; with length 1
         // the loop never runs and -1 is returned.
         if((pin[i] != 48 || pin[i - 1] != 57) && pin[i] != pin[i - 1] + 1) {
            return 1;
         }
      }

      return -1;
   }

   private int isAllSame(byte[] pin, int length) {
      // Reads pin[0] without a check, so length must be at least 1; an empty array throws
      // ArrayIndexOutOfBoundsException.
      byte first = pin[0];

      for(int i = 1; i < length; ++i) {
         if(pin[i] != first) {
            return 1;
         }
      }

      return -1;
   }

   public int verify(byte[] encrypted, String password) throws AsnException {
      // The password is turned into bytes with the platform default charset, as in every String
      // overload here.
      return this.parseEncrypted(encrypted, password.getBytes()) == null?-102:0;
   }

   public byte[] authenticateText(byte[] encrypted, String password) throws AsnException {
      return this.authenticate(encrypted, password.getBytes());
   }

   public byte[] authenticate(byte[] encrypted, byte[] password) throws AsnException {
      ServerResponse response = this.parseEncrypted(encrypted, password);
      if(response == null) {
         return null;
      } else {
         this.last = response;
         return response.getPublicKey();
      }
   }

   public ServerResponse getSession() throws AsnException {
      ServerResponse session = this.last;
      if(session == null) {
         throw new AsnException(BigIntArithmetic.decode(""));
      } else {
         return session;
      }
   }

   public int verifyFile(String path, byte[] password) throws AsnException, IOException {
      // The file name is path followed by a decoded suffix; the file is only opened, never
      // rewritten.
      byte[] encrypted = CertUtil.readFile((new StringBuilder()).insert(0, path).append(BigIntArithmetic.decode("")).toString());
      return this.parseEncrypted(encrypted, password) == null?-102:0;
   }

   public int verifyAndSave(String path, byte[] password, byte[] newPassword) throws AsnException, IOException {
      // The rules are checked before any file is read, so a weak new password returns -401 to -405
      // and leaves the file untouched.
      int result = this.validate(newPassword, newPassword.length);
      if(result < 0) {
         return result;
      } else {
         String fileName = (new StringBuilder()).insert(0, path).append(ErrorMessageStrings.decode("")).toString();
         byte[] encrypted = CertUtil.readFile(fileName);
         Log.dump(BigIntArithmetic.decode(""), encrypted);
         byte[] reencrypted = this.decryptBlock(encrypted, password, newPassword);
         if(reencrypted != null) {
            Log.verbose((new StringBuilder()).insert(0, ErrorMessageStrings.decode("")).append(fileName).append(BigIntArithmetic.decode("")).toString());
            // The re-sealed blob is written to the same fileName it was read from.
            CertUtil.writeFile(fileName, reencrypted, false);
            return 0;
         } else {
            Log.verbose(ErrorMessageStrings.decode(""));
            return -102;
         }
      }
   }

   // Installs the certificates' private key: the password must open the key stored beside them.
   public int install(String password, byte[] signCert, byte[] kmCert) throws AsnException, IOException {
      return this.verifyFile((new StringBuilder()).insert(0, systemProperty).append(prefix).toString(), password.getBytes());
   }

   // Installs a private key: checks the password rules, seals the key under the password and stores it.
   public int install(String password, byte[] priKey) throws AsnException, IOException {
      byte[] pw = password.getBytes();
      // The rule codes come back before anything is written.
      int result = this.validate(pw, pw.length);
      if(result < 0) {
         return result;
      }
      // Eight fresh random bytes go where decryptBlock passes the opened response's signature.
      byte[] sealed = this.buildEncrypted(priKey, pw, new RandomBlockGenerator().randomBytes(8));
      CertUtil.writeFile((new StringBuilder()).insert(0, systemProperty).append(prefix).append(ErrorMessageStrings.decode("")).toString(), sealed, false);
      return 0;
   }
}
