/*
 * Java face of a native scanning library. loadLibrary loads the binary by full path. Each instance
 * gives the native side its database and reload paths at construction, then forwards check, cancel
 * and query calls to native methods. Most wrappers take the instance lock so only one native call
 * per instance runs at a time; the root checks wait up to 60 seconds for it and otherwise return a
 * default string. callbackEvent passes progress to the Callback and returns 0 once cancel is
 * requested, while callbackElfCheckList appends to the static ElfCheckFile buffer.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import com.dalleria.mvaccine.crypto.BigIntKeyParser;
import com.dalleria.mvaccine.crypto.ErrorMessageStrings;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class SmartMedicJni {

    Context context;
    /**Binare JNI 파일 로딩 여부*/
    public static boolean loaded = false;
    /**
     * On success the path goes into SmartMedic.libraryPath so the constructor can reload from it
     * later; on failure this returns false and leaves loaded as it was.
     */
    public static boolean loadLibrary(String libraryDirPath){
        try {
            System.load(libraryDirPath);
            loaded = true;
            SmartMedic.libraryPath = libraryDirPath;
            VLog.log(ErrorMessageStrings.get(""), BigIntKeyParser.decodeString(""));
            return true;
        } catch (Exception e) {
            VLog.log(ErrorMessageStrings.get(""), e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            VLog.log(BigIntKeyParser.decodeString(""), e.getMessage());
        }
    return false;
    }

    /**
     * Passed as the first two integer options to nativeOptionSetup before each checkRootPackage
     * call; being static, a change affects every instance.
     */
    public static int checkSUFile = 0; 
    public static int rooting_DelayExit = 0; 
    public static int CB_START = 0;
    public static int CB_FILE_START = 1;
    public static int CB_FILE_END = 2;
    public static int CB_END = 3;

    private ReentrantLock lock = new ReentrantLock();
    public static SmartMedicJni smartMedicJni = null;

    /**
     * Runs the four-argument constructor with empty license and site values, then replaces the
     * ElfCheckFile buffer that constructor set up.
     */
    public SmartMedicJni(Context ctx, Callback cb) {
        this(ctx, cb, "", ""); 

        ElfCheckFile = new StringBuilder(ErrorMessageStrings.get(""));
    }

    public SmartMedicJni(Context ctx, Callback cb, String licenseKey, String siteId) { 
        this.context = ctx;
        this.callback = cb;

        // ElfCheckFile is static, so building any instance resets the buffer shared by all of
        // them.
        ElfCheckFile = new StringBuilder(BigIntKeyParser.decodeString(""));

        String dbPath = "";
        // With useDbSubfolder the database path is the files directory plus a suffix; otherwise it
        // is the files directory path itself.
        if (SmartMedic.useDbSubfolder){
            dbPath = ctx.getFilesDir().getAbsolutePath()+ ErrorMessageStrings.get("");
        } else {
            dbPath=ctx.getFilesDir().getAbsolutePath()+"";
        }

        String reloadFilePath =ctx.getFilesDir().getAbsolutePath()+"";
        lock.lock();
        try{
            // On UnsatisfiedLinkError the library is marked unloaded and reloaded from the stored
            // path if one was recorded, then the call is tried once more; a second failure only
            // logs and leaves loaded false.
            nativeSetDbPathReload(context, dbPath, reloadFilePath);
        } catch(UnsatisfiedLinkError e){
            VLog.log(null, e.getMessage());
            loaded=false;
            if(SmartMedic.libraryPath.length()>0){
                loadLibrary(SmartMedic.libraryPath);
            }
            // retry once after the library was (re)loaded
            try{
                nativeSetDbPathReload(context, dbPath, reloadFilePath);
            }catch(UnsatisfiedLinkError e2){
                VLog.log(null, e.getMessage());
                loaded=false;
            }
        }
        lock.unlock();

    }

    public native static byte[] getMasterKey();
        public native static byte[] getKeyedHash(byte[] masterkeyDE, byte[] verifyHash);

    public static StringBuilder ElfCheckFile; 
    /**
     * Appends the ErrorMessageStrings value followed by pkgfile to the shared buffer and always
     * returns 1.
     */
    public int callbackElfCheckList(String pkgfile) {
        String f = ErrorMessageStrings.get("");
        ElfCheckFile.append(f+ pkgfile);
        return 1;    
    }

    Callback callback;
    boolean checking;
    /**
     * cancel sets this before waiting for the lock, so a running check sees the request at once;
     * volatile makes that write visible to the checking thread.
     */
    volatile boolean cancelled;

    public void markCancelled() {
        cancelled = true;
    }

    /**
     * Returning 0 once cancelled skips the Callback; otherwise current and pkgname are forwarded,
     * total is not, and 1 is returned.
     */
    public int callbackEvent(int total, int current, String pkgname) {
        if (cancelled) {
            return 0;
        } else {
            callback.onEvent(current, pkgname);
            return 1;
        }
    }
    native int nativeCheckAll(Context ctx, boolean checkSU, boolean b);

    public void checkAllDefault() {
        checkAll(false);
    }

    /**
     * cancelled is cleared before locking, so a cancel that arrives before this call starts is
     * discarded. Only Exception is caught, so a link error propagates, but finally still releases
     * the lock.
     */
    public void checkAll(boolean checkSU) {
        cancelled = false;
        lock.lock();
        try {
            nativeCheckAll(context, checkSU, false);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    /**
     * Passes checkDebugger as the third native flag; checkAll(checkSU) calls the same native
     * method with false.
     */
    public void checkAll(boolean checkSU, boolean checkDebugger) {
        cancelled = false;
        lock.lock();
        try {
            nativeCheckAll(context, checkSU, checkDebugger);
        } catch (UnsatisfiedLinkError e) {
        }
        lock.unlock();
    }

    native void nativeCheckCancel(Context ctx);

    /**
     * The flag is set first so callbackEvent stops at once; the native cancel then waits for the
     * lock, which a running check holds until it returns. cancelCheck below does the same.
     */
    public void cancel() {
        markCancelled();
        lock.lock();
        try {
            nativeCheckCancel(context);
        } catch (UnsatisfiedLinkError e) {
        }

        lock.unlock();
    }

    public void cancelCheck() {
        markCancelled();
        lock.lock();
        try {
            nativeCheckCancel(context);
        } catch (UnsatisfiedLinkError e) {
        }

        lock.unlock();
    }

    native String nativeCheckFilePath(Context ctx , String pkgname, String filetocheck);

    /**
     * Goes straight to native code without taking the lock; a link error reaches the caller.
     */
    public String checkFilePath(String pkgname, String str) {
        return nativeCheckFilePath(context, pkgname, str);

    }

    native String nativeCheckFile(Context ctx, String md5);

    /**
     * Returns "" when the native method is unavailable.
     */
    public String checkFile(String filepathname) {
        lock.lock();

        String val = "";
        try {
            val = nativeCheckFile(context, filepathname);
        } catch (UnsatisfiedLinkError e) {
        }
        lock.unlock();
        return val;
    }

    native String nativeCheckRoot();

    public String checkRoot() {
        String p = BigIntKeyParser.decodeString("");
        try {
            // Waits up to 60000 ms for the lock; on timeout returns the default string without
            // calling native code.
            if (lock.tryLock(60000L,
                    TimeUnit.MILLISECONDS) == false) {
                return p;
            }
        } catch (InterruptedException e) {
        }
        try {
            p = nativeCheckRoot();
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return p;
    }
    native String nativeCheckRoot1(Context ctx, boolean checkSU);

    /**
     * Same locking as checkRoot(), but passes the Context and checkSU to the native call.
     */
    public String checkRoot(Context ctx, boolean checkSU) {
        String p = BigIntKeyParser.decodeString("");
        try {
            if (lock.tryLock(60000L,
                    TimeUnit.MILLISECONDS) == false) {
                return p;
            }
        } catch (InterruptedException e) {
        }
        try {
            p = nativeCheckRoot1(ctx, checkSU);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
        return p;
    }
    native void nativeOptionSetup(Context ctx, int p1, int p2, int p3);
    native String nativeCheckRootAndReturnPackage(Context ctx, boolean checkSU, String[] pkg);

     /**
      * Sets checkSUFile and rooting_DelayExit with a third option of 0, then asks for the result
      * with the package list. If either native method is missing it falls back to nativeCheckRoot1
      * with the same flags, and ret keeps its default if that is missing too.
      */
     public String checkRootPackage(Context ctx, boolean checkSU, String[] pkg){
        String ret = ErrorMessageStrings.get("");
        try {
            if (lock.tryLock(60000L,
                    TimeUnit.MILLISECONDS) == false) {
                return ret;
            }
        } catch (InterruptedException e) {

        }

        try {
            nativeOptionSetup(ctx,  checkSUFile ,rooting_DelayExit ,0);
            ret = nativeCheckRootAndReturnPackage(ctx, checkSU, pkg);
        } catch (UnsatisfiedLinkError e) {
            try {
                ret = nativeCheckRoot1(ctx, checkSU);
            } catch (UnsatisfiedLinkError e2) {
            }
        } finally {
            lock.unlock();
        }

        return ret;

    }

    native void nativeReload();

    /**
     * Takes no lock, and a missing native method is ignored.
     */
    public void reload() {
        try {
            nativeReload();
        } catch (UnsatisfiedLinkError e) {
        }
    }

    native void nativeStrOptionSetup(Context ctx, String p1, String p2, String p3);
    native String nativeCheckRmAllPkg(Context ctx);

    /**
     * Sets Constants.license_key and two empty strings before the query. A result matching the
     * BigIntKeyParser value, ignoring case, is logged and turned into ""; a null from native code
     * is returned as is.
     */
    public String checkRemovedPackages() {
        String packages = "";
        try {
            nativeStrOptionSetup(context, Constants.license_key, "", "");
            packages = nativeCheckRmAllPkg(context);
        } catch (UnsatisfiedLinkError e) {
        }

        if (packages != null && packages.equalsIgnoreCase(BigIntKeyParser.decodeString(""))) {
            VLog.log(ErrorMessageStrings.get(""), BigIntKeyParser.decodeString(""));
            packages = "";
        }
        return packages;
    }

    native String nativeGetDetectedPkgInfo(Context ctx);

    /**
     * Like checkRemovedPackages but also passes Constants.site_id; a case-insensitive match with
     * the ErrorMessageStrings value is replaced by the BigIntKeyParser value.
     */
    public String getDetectedPkgInfo() {
        String n = "";
        try {
            nativeStrOptionSetup(context, Constants.license_key,Constants.site_id,"");
            n = nativeGetDetectedPkgInfo(context);
        } catch (UnsatisfiedLinkError e) {
        }
        if (n != null && n.equalsIgnoreCase(ErrorMessageStrings.get(""))) {
            n = BigIntKeyParser.decodeString("");
        }
        return n;
    }

    /**
     * onEvent receives progress from callbackEvent; nothing in this class calls onMessage.
     */
    public interface Callback {

        void onEvent(int current, String pkgname);

        void onMessage(int total, String current);

    }

        native String nativeLastDbLog();

    /**
     * Returns "" if the native method is missing.
     */
    public String lastDbLog() {
            String msg = "";
            lock.lock();
            try {
                msg = nativeLastDbLog();
            } catch (UnsatisfiedLinkError e) {
            }

            lock.unlock();
            return msg;
    }

    /**
     * Both constructors end up calling this while holding the lock.
     */
    native void nativeSetDbPathReload(Context ctx, String dbPath, String reloadFilePath);
}
