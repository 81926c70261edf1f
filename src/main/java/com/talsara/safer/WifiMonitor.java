/*
 * Turns Wi-Fi off when the device connects to a network whose SSID is not in the trusted list, and
 * reports each outcome to a handler. open records the current Wi-Fi state and registers for
 * network state changes; if no sticky intent comes back while Wi-Fi is on, it tries to disable
 * Wi-Fi at once. Each CONNECTED broadcast runs disableWifi, which checks the SSID, calls
 * setWifiEnabled(false) unless the model check rules it out, and sends 1002 on success or 1001
 * otherwise. The wifiOff flag, shared by disableWifi and onReceive, decides whether code 1003 is
 * sent on trusted connections and on disconnects.
 */
package com.talsara.safer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.ArrayList;

class WifiMonitor extends BroadcastReceiver
{
	private Context context = null;
	private Handler handler = null;
	private WifiManager wifiManager = null;
	/**
	 * Stays true until a disable attempt fails or is skipped; while it is false, trusted
	 * connections and disconnects send code 1003.
	 */
	private boolean wifiOff = true;
    private State state = State.UNKNOWN;
	private boolean started = false;
	private ArrayList<String> trustedSsids;

	/**
	 * A null list is replaced by an empty one, so every non-null SSID is then untrusted.
	 */
	WifiMonitor(ArrayList<String> trustedSsids)
	{
		this.trustedSsids = trustedSsids;
		if(trustedSsids == null)
		{
			this.trustedSsids = new ArrayList<String>();
		}
	}

	private boolean isTrustedSsid()
	{
		// The SSID is matched exactly as getSSID returns it, with no trimming or case folding; a
		// null SSID counts as trusted, so Wi-Fi is left on.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		if(ssid == null)
		{
			return true;
		}

		if(trustedSsids.contains(ssid))
		{
			return true;
		}
		return false;
	}
	
	private void disableWifi()
	{
		if(isTrustedSsid())
		{
			if(!wifiOff)
				LogHelper.sendMessage(handler, 1003, null);
			return;
		}
		try
		{
            // On models matched by matchesModelSdkTableD the disable call is skipped and treated
            // as a failure.
            if(DeviceModelChecker.matchesModelSdkTableD())
				wifiOff = false;
			else
				wifiOff = wifiManager.setWifiEnabled(false);
		}
        catch(final SecurityException e)
        {
			wifiOff = false;
			LogHelper.error("SECURITY_EXCEPTION: " +e.getMessage());
			LogHelper.logMessage(context.getPackageName(), "MonitorWifi:performDisablingWifi SecurityException:"+e.getMessage());
        }
        catch(final Exception e)
        {
			wifiOff = false;
			LogHelper.error("EXCEPTION:"+e.getMessage());
			LogHelper.logMessage(context.getPackageName(), "MonitorWifi:performDisablingWifi EXCEPTION:"+e.getMessage());
        }
		finally
		{
			// The finally block also runs after either catch, so an exception ends in code 1001;
			// on success state is set to DISCONNECTED before any broadcast confirms it.
			if(wifiOff)
			{
				state = State.DISCONNECTED;
				LogHelper.sendMessage(handler, 1002, null);
			}
			else
                LogHelper.sendMessage(handler, 1001, null);
		}
	}

	void close()
	{
        try
        {
			// If the receiver is not registered this throws IllegalArgumentException, and the
			// fields keep their values.
			context.unregisterReceiver(this);
			context = null;
			handler = null;
			started = false;
	    }
        catch(final IllegalArgumentException e)
        {
			LogHelper.error("IllegalArgumentException:"+e.getMessage());
			LogHelper.logMessage(context.getPackageName(), "MonitorWifi:close IllegalArgumentException:"+e.getMessage());
	    }
	}

	boolean open(Context context, Handler handler)
    {
		if(context == null || handler == null)
			return false;
		
		if(this.context == context)
			return true;

		if(started)
			return false;
		
		this.context = context;
		this.handler = handler;
		
        // The WifiManager fetched here is what isTrustedSsid and disableWifi use, so open must run
        // before either of them.
        wifiManager = (WifiManager)context.getSystemService("wifi");
	
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
		
        // Seeds state from the adapter state, so needsWifiDisable has a value before the first
        // broadcast; an unmatched value keeps the previous state.
        switch(wifiManager.getWifiState())
        {
            case android.net.wifi.WifiManager.WIFI_STATE_ENABLING:
                state = State.CONNECTING;
            break;
			
            case android.net.wifi.WifiManager.WIFI_STATE_ENABLED:
                state = State.CONNECTED;
            break;
			
            case android.net.wifi.WifiManager.WIFI_STATE_DISABLING:
                state = State.DISCONNECTING;
            break;
			
            case android.net.wifi.WifiManager.WIFI_STATE_DISABLED:
                state = State.DISCONNECTED;
            break;
			
			case android.net.wifi.WifiManager.WIFI_STATE_UNKNOWN:
                state = State.UNKNOWN;
            break;
        }

	    // STATE_CHANGE is sticky, so a non-null return means onReceive will receive the current
	    // state; open disables Wi-Fi directly only when nothing came back and Wi-Fi is enabled.
	    if(this.context.registerReceiver(this, filter) == null)
            if(wifiManager.getWifiState() == android.net.wifi.WifiManager.WIFI_STATE_ENABLED)
                disableWifi();

		started = true;
		return true;
	}

	State getWifiState()
	{
        switch(state)
        {
            case CONNECTED:
                LogHelper.debug("get wifi status : connected");
            break;

            case DISCONNECTED:
                LogHelper.debug("get wifi status : disconnected");
            break;
            case SUSPENDED:              
                LogHelper.debug("get wifi status : suspended");
            break;

            case UNKNOWN:               
                LogHelper.debug("get wifi status : unknown");
            break;
        }
		return state;
	}

	boolean needsWifiDisable()
	{
		if(!started)
		{
			return false;
		}

		// UNKNOWN also counts as needing a disable, for example right after open when the adapter
		// reported WIFI_STATE_UNKNOWN.
		if( state == State.UNKNOWN ||
			(state == State.CONNECTED && !isTrustedSsid()) )
			return true;
		return false;
	}

	boolean isStarted()
	{
		return started;
	}

	@Override
	public void onReceive(Context context, Intent intent)
    {
		if(!intent.getAction().equals("android.net.wifi.STATE_CHANGE"))
			return;

		// Only broadcasts whose network info is of the Wi-Fi type go further.
		final NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
		if(networkInfo.getType() != ConnectivityManager.TYPE_WIFI)
			return;
		
		final State curNwState = networkInfo.getState();
		final DetailedState curDetailedState = networkInfo.getDetailedState();
		
		LogHelper.debug("Wifi State:"+curNwState+" Detailed State:"+curDetailedState);

		// State is stored before the switch, so for CONNECTED, disableWifi can overwrite it with
		// DISCONNECTED when the disable succeeds.
		state = curNwState;
		switch(curNwState)
		{
			case CONNECTED:
				LogHelper.debug("receive wifi status : CONNECTED");
				disableWifi();
			    break;
			
			case DISCONNECTED:
				if(!wifiOff)
					LogHelper.sendMessage(handler, 1003, null);
				LogHelper.debug("receive wifi status : DISCONNECTED");
			break;

			case DISCONNECTING:
				LogHelper.debug("receive wifi status : DISCONNECTING");
			break;

			case UNKNOWN:
				LogHelper.debug("receive wifi status : UNKNOWN");
			break;
				
			case SUSPENDED:
				LogHelper.debug("receive wifi status : SUSPENDED");
			break;

			case CONNECTING:
				LogHelper.debug("receive wifi status : CONNECTING");
			break;

			default:
				LogHelper.debug("receive wifi status : default");
			break;
		}
	}
}
