/*
 * Queries and toggles device connectivity through the ConnectivityManager, WifiManager and
 * TelephonyManager obtained in the constructor. connectIfPossible is the automatic path. It
 * succeeds on an existing Wi-Fi connection and otherwise switches Wi-Fi on only when wifiRequested
 * is set. Failing that, it falls back to an existing mobile connection. enableWifi only switches
 * the radio, and hasConnection only reports the current state. The availability and connection
 * flags are shared fields that these methods refresh each time.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dalleria.mvaccine.crypto.ChannelIO;

public final class AutoConnections
{
	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;
	private TelephonyManager tmManager;
	private NetworkInfo wifiInfo;
	private NetworkInfo mobileInfo;

	private boolean wifiAvailable;
	private boolean wifiConnected;
	private boolean mobileAvailable;
	private boolean mobileConnected;
	/**
	 * Read by connectIfPossible, which switches Wi-Fi on only when this is true.
	 */
	private boolean wifiRequested;
	private boolean autoEnabled;

	private boolean currentDataFlag, dataFlagBeforeScan;
	private ConfigDao configDao;	

	public AutoConnections(Context context)
	{
		// Each service name comes from ChannelIO and the result is cast, so each string must name
		// the matching system service or the cast fails.
		tmManager = (TelephonyManager) context.getSystemService(ChannelIO.unscrambleString(""));
		wifiManager = (WifiManager) context.getSystemService(ChannelIO.unscrambleString(""));
		connectivityManager = (ConnectivityManager) context.getSystemService(ChannelIO.unscrambleString(""));
	}

	public boolean getAutoEnabled()
	{
		return autoEnabled;
	}

	public void setAutoEnabled(boolean autoEnabled)
	{
		this.autoEnabled = autoEnabled;
	}

	public void setWifiRequested(boolean wifiRequested)
	{
		this.wifiRequested = wifiRequested;
	}

	public boolean getWifiRequested()
	{
		return wifiRequested;
	}	

	// returns false only if the Wi-Fi had to be turned on and is not connected yet
	// throws exception if something goes wrong
	public boolean enableWifi(boolean enable) throws Exception  //just manage wifi (enable/disable) and doesn't change connection; for auto connect use connectIfPossible
	{
		boolean wifiOk = true;
		NetworkInfo connManager = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Refreshes the shared fields that connectIfPossible also writes.
		wifiAvailable = connManager.isAvailable();
		wifiConnected = connManager.isConnected();

		// Try to MANAGE the wifi connection...
		if(enable)
		{
			if(wifiManager.isWifiEnabled())
			{
				wifiOk = true;
			}
			else
			{
				// setWifiEnabled returns before any connection forms, and connManager is a
				// snapshot taken before enabling, so wifiOk is normally false right after
				// switching on; callers treat false as still connecting.
				wifiManager.setWifiEnabled(true);

				if(wifiAvailable && connManager.isConnectedOrConnecting() && connManager.isConnected())
					wifiOk = true;
				else
					wifiOk = false;
			}
		}
		else
		{
			// Disabling leaves wifiOk at true, so a disable request always returns true unless an
			// exception is thrown.
			if(wifiManager.isWifiEnabled())
				wifiManager.setWifiEnabled(false);
		}

		return wifiOk;
	}

	public boolean hasConnection()
	{
		wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// True when Wi-Fi is connected or, if the device reports a mobile network, that network is
		// connected.
		if ((wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected()))
			return true;
		if ((wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected()))
			return true;

		return false;
	}

	// returns true if wifi or mobile already connected or wifi enabled, used on auto connections
	public boolean connectIfPossible()
	{
		wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Refreshes the shared fields before deciding, so decisions use current state rather than
		// values from an earlier call.
		wifiAvailable = wifiInfo.isAvailable();
		wifiConnected = wifiInfo.isConnected();

		if(wifiConnected)
		{
			return true;
		}
		else
		{
			if(Constants.debug)
			{
				new StringBuilder().insert(0, ChannelIO.unscrambleString("")).append(wifiConnected).toString();
				new StringBuilder().insert(0, ChannelIO.unscrambleString("")).append(wifiAvailable).toString();
				new StringBuilder().insert(0, ChannelIO.unscrambleString("")).append(wifiRequested).toString();
			}

			boolean wifiOk = false;
			if(wifiRequested)
			{
				try
				{
					// An exception from enableWifi leaves wifiOk false, so control falls through
					// to the mobile check.
					wifiOk = enableWifi(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if(wifiOk)	return true;

			// The mobile fields are refreshed only when a mobile network is reported; otherwise
			// mobileConnected keeps its value from an earlier call.
			if(mobileInfo!=null)
			{
				mobileConnected = mobileInfo.isConnected();
				mobileAvailable = mobileInfo.isAvailable();
			}
			if(Constants.debug)
			{
				new StringBuilder().insert(0, ChannelIO.unscrambleString("")).append(mobileAvailable).toString();
				new StringBuilder().insert(0, ChannelIO.unscrambleString("")).append(mobileConnected).toString();
			}

			if(mobileConnected) return true;

			// wifiOk is always false at this point, so this returns false.
			return wifiOk; // no more options, full fail
		}
	}   
}
