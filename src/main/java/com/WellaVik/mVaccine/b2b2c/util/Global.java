/*
 * Holds values shared across the whole process: message IDs for handlers and notifications, on/off
 * flags, and the bottom banner list that MainBannerAsyncTask.parseBanners fills. ToastMessage
 * turns a handler result code into a short toast, gated by bShowToast and, for two of the codes,
 * by bShowWarning.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.widget.Toast;

import com.dalleria.mvaccine.platform.PlatformResolver;

import java.util.ArrayList;

public final class Global
{
	/**
	 * A mutable static flag, so any part of the process can change it at runtime.
	 */
	public static boolean debug = false;

	// Message ID
	public static final int MESSAGE_ID = 12345;
	public static final int MESSAGE_ID1 = 123456;
	public static final int REALTIME_SCAN_NOTI_ID = 13233; //실시간감시 노티아이디
	public static final int HEADUP_ROOTING_NOTI_ID = 481747582; //헤드업 루팅노티 아이디

	// Main Activity Handler Message ID
	public static final int MVACCINE_CONFIG_NOT_SET		 	= 5;
	/**
	 * The switch in ToastMessage uses these codes as case labels, so each one must stay distinct
	 * or the code will not compile.
	 */
	public static final int MVACCINE_SHOW_LICENSE			= 12;
	public static final int MVACCINE_LATEST_ENGINE			= 9;
	public static final int MVACCINE_LATEST_PATTERN			= 13;
	public static final int MVACCINE_CHECK_RT				= 15;

	//[network disconnect]
	public static final int MVACCINE_NETWORK_FAIL			= 14;
	
	public static final String DALLERIA	= "";
	public static final String MVACCINE_NOTICE = "";
	public final static int       VERSION_MVC_B2B2C    = 372;

	/**
	 * Main 하단 베너 정보
	 */
	public static ArrayList mainBtmBanners = new ArrayList<StringTriple>();
	/**
	 * When false, ToastMessage returns before the switch, so no code shows a toast.
	 */
	public static boolean bShowToast = true;
	/**
	 * Gates only the network-failure and config-not-set toasts.
	 */
	public static boolean bShowWarning = true;

	public static int bShowAbout = -1;
	public static int bBackgroundScan = -1;

	public static boolean bDualEngine = false;
	public static boolean checkRootProcess = true;
	public static boolean useBroadcast = true;


	/**
	 * A code with no matching case, such as MESSAGE_ID, falls to default and shows nothing. With
	 * bShowToast true and bShowWarning false, code 14 shows nothing, while code 15 still shows its
	 * toast.
	 */
	public static void ToastMessage(Context con, int wRet){
		if(bShowToast == false){
			return;
		}
		switch(wRet){
			case MVACCINE_NETWORK_FAIL:
				if(bShowWarning){
					Toast.makeText(con, PlatformResolver.decodeString(""), Toast.LENGTH_SHORT).show();

				}
				break;

			case MVACCINE_CHECK_RT:
				Toast.makeText(con, AppConfig.decode(""), Toast.LENGTH_SHORT).show();

				break;

			case MVACCINE_SHOW_LICENSE:
				Toast.makeText(con, PlatformResolver.decodeString(""), Toast.LENGTH_SHORT).show();
				break;

			case MVACCINE_LATEST_ENGINE:
				Toast.makeText(con, AppConfig.decode(""), Toast.LENGTH_SHORT).show();
				break;

			case MVACCINE_LATEST_PATTERN:
				Toast.makeText(con, AppConfig.decode(""), Toast.LENGTH_SHORT).show();
				break;

			case MVACCINE_CONFIG_NOT_SET:
				if(bShowWarning){
					Toast.makeText(con, PlatformResolver.decodeString(""), Toast.LENGTH_SHORT).show();

				}
				break;

			default:
				break;
		}
	}

}
