/*
 * Chooses a rooting check by the mode code from getMode and returns that check's string result.
 * getMode always returns 3, so resolveByMode runs resolveMode7 and resolveByModeWithArgs runs
 * resolveWithArgs. Each resolver sets repeatCount, then runs a loop that builds strings and throws
 * them away. Its result comes either from a CommonUtil check or from a decoded constant.
 */
package com.dalleria.mvaccine.platform;

import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.RootingCheckThread;

public final class PlatformResolver {

    /**
     * Overwritten by every resolver before its loop, so its value shows which resolver ran last.
     */
    int repeatCount;

    /**
     * Returns a decoded constant without running any check. ctx and flag are not used.
     */
    String resolveDefault(Context ctx, boolean flag) {
        String prefix = RootingCheckThread.decodeString("");
        repeatCount = 5;
        // Builds a string and discards it on each pass, which has no effect on the returned value.
        for (int i = 0; i < repeatCount; i++) {
            (new StringBuilder()).append(decodeString("")).append(repeatCount).toString();
        }
        return prefix;
    }

    /**
     * Delegates to CommonUtil.checkRootingDefault and returns its result unchanged.
     */
    String resolveCommon(Context ctx, boolean flag) {
        RootingCheckThread.decodeString("");
        repeatCount = 4;
        String result = CommonUtil.checkRootingDefault(ctx, flag);
        for (int i = 0; i < repeatCount; i++) {
            (new StringBuilder()).append(decodeString("")).append(repeatCount).toString();
        }
        return result;
    }

    public String resolveByMode(Context ctx, boolean flag) {
        String result = RootingCheckThread.decodeString("");
        // A mode outside 1 to 6 matches no case, so the decoded constant set above is returned.
        switch (getMode(ctx)) {
            case 1: // '\001'
                result = resolveAlt(ctx, flag);
                break;
            case 4: // '\004'
                result = resolveMode6(ctx, flag);
                break;
            case 5: // '\005'
                result = resolveDefault(ctx, flag);
                break;
            case 2: // '\002'
            case 3: // '\003'
                result = resolveMode7(ctx, flag);
                break;
            case 6: // '\006'
                result = resolveCommon(ctx, flag);
                break;
        }
        return result;
    }

    String resolveMode7(Context ctx, boolean flag) {
        RootingCheckThread.decodeString("");
        repeatCount = 7;
        String result = CommonUtil.checkRootingDefault(ctx, flag);
        for (int i = 0; i < repeatCount; i++) {
            (new StringBuilder()).append(decodeString("")).append(repeatCount).toString();
        }
        return result;
    }

    /**
     * Same as resolveMode7, except that the app list is passed on to
     * CommonUtil.checkRootingWithApps.
     */
    String resolveWithArgs(Context ctx, boolean flag, String[] apps) {
        RootingCheckThread.decodeString("");
        repeatCount = 7;
        String result = CommonUtil.checkRootingWithApps(ctx, flag, apps);
        for (int i = 0; i < repeatCount; i++) {
            (new StringBuilder()).append(decodeString("")).append(repeatCount).toString();
        }
        return result;
    }

    /**
     * Always returns 3, and ctx is ignored.
     */
    int getMode(Context ctx) {
        return 3;
    }

    /**
     * Always returns 6, and ctx is ignored.
     */
    int getLimit(Context ctx) {
        return 6;
    }

    /**
     * Like resolveDefault, it returns a decoded constant without running a check.
     */
    String resolveMode6(Context ctx, boolean flag) {
        String result = RootingCheckThread.decodeString("");
        repeatCount = 6;
        for (int i = 0; i < repeatCount; i++) {
            (new StringBuilder()).append(decodeString("")).append(repeatCount).toString();
        }
        return result;
    }

    String resolveAlt(Context ctx, boolean flag) {
        decodeString("");
        repeatCount = 7;
        String result = CommonUtil.checkRootingDefault(ctx, flag);
        for (int i = 0; i < repeatCount; i++) {
            (new StringBuilder()).append(RootingCheckThread.decodeString("")).append(repeatCount).toString();
        }
        return result;
    }

    public String resolveByModeWithArgs(Context ctx, boolean flag, String apps[]) {
        String noRooting = decodeString("");
        // Unlike resolveByMode, case 3 goes to resolveWithArgs here, and only case 2 goes to
        // resolveMode7.
        switch (getMode(ctx)) {
            case 1: // '\001'
                noRooting = resolveAlt(ctx, flag);
                break;
            case 5: // '\005'
                noRooting = resolveDefault(ctx, flag);
                break;
            case 2: // '\002'
                noRooting = resolveMode7(ctx, flag);
                break;
            case 3: // '\003'
                noRooting = resolveWithArgs(ctx, flag, apps);
                break;
            case 6: // '\006'
                noRooting = resolveCommon(ctx, flag);
                break;
            case 4: // '\004'
                noRooting = resolveMode6(ctx, flag);
                break;
        }

        return noRooting;
    }

    /**
     * XORs chars from the last to the first, alternating between 0x03 and 0x68, so the last char
     * always uses 0x03.
     */
    public static String decodeString(String key) {
        char[] out = new char[key.length()];
        int i = key.length() - 1;
        do {
            if (i < 0)
                break;
            out[i] = (char) (key.charAt(i) ^ 0x3);
            i--;
            if (i < 0)
                break;
            out[i] = (char) (key.charAt(i) ^ 0x68);
            i--;
        } while (true);
        return new String(out);
    }
}
