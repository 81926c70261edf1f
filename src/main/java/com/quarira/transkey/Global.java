package com.quarira.transkey;

public class Global {
	public static boolean debug = false;
	// 0: SEED in this library, 1: the validated crypto module (cmvp)
	public static int useModule = 0;
	public static int CMVP_MODULE_SUPPORT_MODE = 0;
}
