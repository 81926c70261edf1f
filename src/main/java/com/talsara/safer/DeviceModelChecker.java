/*
 * Decides, from the device's Build.MODEL and Build.VERSION.SDK_INT, whether the device falls into
 * one of several model groups. Each table check reads its own static map from model name to SDK
 * level, filled once in the static initializer. The checks on tables A, C and D need an exact SDK
 * match for a listed model; the table B check passes when a model is unlisted or runs a newer SDK
 * than its entry; and isListedModel only tests membership in a fixed list. Model strings are
 * matched exactly, case included.
 */
package com.talsara.safer;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class DeviceModelChecker
{
	/**
	 * Keys are exact Build.MODEL strings; a later put for the same key replaces the earlier value.
	 */
	private static final HashMap<String, Integer> sdkTableA = new HashMap<String, Integer>();
	private static final HashMap<String, Integer> sdkTableB = new HashMap<String, Integer>();
	private static final HashMap<String, Integer> sdkTableC = new HashMap<String, Integer>();
	private static final HashMap<String, Integer> sdkTableD = new HashMap<String, Integer>();
	
	static
	{
		//기기 모델별 SDK Level 저장
		
		//sdkTableA: 현재 SDK Level이 표의 값과 같아야 하는 기기
		sdkTableA.put("IM-A810S", 10);
		sdkTableA.put("IM-A760S", 10);
		sdkTableA.put("IM-A810K", 10);
		sdkTableA.put("IM-T100K", 10);
		sdkTableA.put("IM-A770K", 10);
		sdkTableA.put("IM-A710K", 10);

		sdkTableA.put("KM-S300", 10);
		sdkTableA.put("KM-S220", 10);
		sdkTableA.put("KM-S200", 10);
		sdkTableA.put("KM-S120", 8);

		sdkTableA.put("EV-S100", 10);
		sdkTableA.put("EV-S100", 8);

		sdkTableA.put("IM-A725L", 10);
		sdkTableA.put("IM-A720L", 10);
		sdkTableA.put("IM-A690L", 10);

		sdkTableA.put("LG-LU2300", 8);
			
		//sdkTableB: 현재 SDK Level이 표의 값보다 높아야 하는 기기
		sdkTableB.put("LG-SU640", 10);
		sdkTableB.put("XT910S", 10);
		sdkTableB.put("HTC Sensation Z710e", 10);

		sdkTableB.put("SHV-E160S", 10);

		sdkTableB.put("SHW-M110S", 10);
		sdkTableB.put("SHW-M180S", 10);
		sdkTableB.put("SHW-M340S", 10);

		sdkTableB.put("SHV-E110S", 10);

		sdkTableB.put("SHW-M250K", 10);
		sdkTableB.put("SHV-E120K", 10);
		sdkTableB.put("Dell Venue", 10);
		sdkTableB.put("SHW-M130K", 10);

		sdkTableB.put("SHV-E120L", 10);
		sdkTableB.put("SHW-M220L", 10);
		sdkTableB.put("SHW-M130L", 10);
		sdkTableB.put("SHW-M340L", 10);

		sdkTableB.put("LG-LU6800", 10);
		sdkTableB.put("LG-LU3000", 10);
			 
		//sdkTableC, sdkTableD: 현재 SDK Level이 표의 값과 같은지 확인하는 기기
		sdkTableC.put("LG-F100S", 10);
		sdkTableC.put("LG-LU5400", 10);
		sdkTableC.put("LG-LU6500", 10);
		sdkTableC.put("LG-KU8800", 10);
		sdkTableC.put("HTC_P515E", 10);
	
		sdkTableD.put("SHV-E250S", 16);		
	}
	
	/**
	 * True only for the eight model names listed here; the list is rebuilt on every call.
	 */
	static boolean isListedModel()
	{
		List<String> modelList = new ArrayList<String>(Arrays.asList(
			"HTC Sensation Z710e","LG-SU640","LG-F100S","LG-F120S",
			"IM-A760S", "IM-A800S","IM-A840S","IM-A820L"));
		return modelList.contains(Build.MODEL);
	}
	
	/**
	 * Below API 8 (FROYO) this returns true for any model; otherwise the model must be in table A
	 * with exactly the current SDK, e.g. "IM-A810S" gives true on SDK 10 and false on SDK 15.
	 */
	static boolean matchesModelSdkTableA()
	{
		String model = Build.MODEL;
		int versionCode = android.os.Build.VERSION.SDK_INT;
		if (versionCode >= Build.VERSION_CODES.FROYO)
		{
			// The stored Integer is unboxed, so == compares values.
			return sdkTableA.containsKey(model) && (sdkTableA.get(model) == versionCode);
		} 
		return true;
	}
	
	/**
	 * True for models missing from table B, and for listed ones only when the running SDK is above
	 * the entry: "LG-SU640" gives true on SDK 15 and false on SDK 10.
	 */
	static boolean isBelowModelSdk()
	{
		String model = Build.MODEL;
		int versionCode = Build.VERSION.SDK_INT;
		return !sdkTableB.containsKey(model) || sdkTableB.get(model) < versionCode;
	}
	
	/**
	 * False for unlisted models; a listed one needs exactly its entry, e.g. "LG-F100S" matches
	 * only on SDK 10.
	 */
	static boolean matchesModelSdkTableC()
	{
		String model = Build.MODEL;
		int versionCode = Build.VERSION.SDK_INT;
		return sdkTableC.containsKey(model) && (sdkTableC.get(model) == versionCode);
	}
	
	/**
	 * Same rule as table C, for the single entry "SHV-E250S" at SDK 16.
	 */
	static boolean matchesModelSdkTableD()
	{
		String model = Build.MODEL;
		int versionCode = Build.VERSION.SDK_INT;
		return sdkTableD.containsKey(model) && (sdkTableD.get(model) == versionCode);
	}
}
