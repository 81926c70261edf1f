/*
 * Process-wide singleton over the native mcert library, which the static initializer loads before
 * any native method can run. getInstance creates the instance lazily with double-checked locking
 * on the volatile _mc. The constructor stores the context and license and then calls native init.
 * The public wrappers pass that stored context and license to the private native methods, and
 * makeLibCert is the only one that passes lib as true.
 */
package com.lorvadex.cert;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public final class MCert {

  static {
    System.loadLibrary("mcert");
  }
  private Context _ctx = null;
  private String  _lic = null;

  private MCert(Context context, String license) {
    this._ctx = context;
    this._lic = license;
    init();
  }
  /**
   * Derives the identifier once and caches it in the static _uuid. It uses a name-based UUID from
   * ANDROID_ID unless that equals a fixed value, then falls back to the telephony device ID, and
   * then to a random UUID when that is null; suffix -r marks the random case and -n the others.
   */
  private String getDeviceID(Context context) {
    String dtype = "-n";
    if (_uuid == null) {
      String dname = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (!"9774d56d682e549c".equals(dname)) {
        _uuid = UUID.nameUUIDFromBytes(dname.getBytes());
      } else {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        dname = tm.getDeviceId();
        if (dname == null) {
          _uuid = UUID.randomUUID();
          dtype = "-r";
        } else {
          _uuid = UUID.nameUUIDFromBytes(dname.getBytes());
        }
      }
    }
    return _uuid.toString() + dtype;
  }
  /**
   * Only the first call's context and license are kept; later calls return the same object and
   * ignore their arguments.
   */
  public static MCert getInstance(Context context, String license) {
    if (_mc == null) {
      synchronized (MCert.class) {
        if (_mc == null) {
          _mc = new MCert(context, license);
        }
      }
    }
    return _mc;
  }
  public String execute(String id, String config) {
    return execute(this._ctx, id, config, this._lic);
  }
  public String makeAppCert(String aid, String mode) {
    return makeCert(this._ctx, false, aid, mode, this._lic);
  }
  public String makeCert(String id, String mode) {
    return makeCert(this._ctx, false, id, mode, this._lic);
  }
  public String makeLibCert(String aid, String mode) {
    return makeCert(this._ctx, true, aid, mode, this._lic);
  }
  public native String getVersion();
  public native String getExtData();
  public native int validLicense();
  public native void release();
  private native String makeCert(Context context, boolean lib, String aid, String mode, String license);
  private native String execute(Context context, String id, String config, String license);
  private native void init();
  private static volatile MCert _mc;
  private static UUID _uuid = null;
}
