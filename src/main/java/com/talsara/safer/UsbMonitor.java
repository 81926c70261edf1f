/*
 * Tracks whether the device draws power over USB by listening to battery-change broadcasts between
 * open and close. onReceive derives the state from the plugged extra, stores it as 1011
 * (connected) or 1012 (disconnected) and forwards that code to the handler, while getUsbStatus and
 * isConnected read the stored value.
 */
package com.talsara.safer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

class UsbMonitor extends BroadcastReceiver
{
	private Context context = null;
	private Handler handler = null;
	private boolean connected = false;
	/**
	 * Starts at 1012, which getUsbStatus logs as disconnected, until the first broadcast arrives.
	 */
	private int usbStatus = 1012;
	private boolean registered = false;
	
	void close()
	{
        try
        {
			context.unregisterReceiver(this);
			context = null;
			handler = null;
			registered = false;
	    }
        catch(final IllegalArgumentException e)
        {
			LogHelper.error("IllegalArgumentException:"+e.getMessage());
			LogHelper.logMessage(context.getPackageName(), "MonitorUsb:close IllegalArgumentException:"+e.getMessage());
	    }
	}

	boolean open(Context context, Handler handler)
    {
		if(context == null || handler == null)
			return false;
		
		// The same context returns true with no new registration; any other context is refused
		// while a registration is active.
		if(this.context == context)
			return true;

		if(registered)
			return false;

		this.context = context;
		this.handler = handler;

		IntentFilter usbfilter = new IntentFilter();
		usbfilter.addAction("android.intent.action.BATTERY_CHANGED");
		usbfilter.setPriority(1000);
	
		// BATTERY_CHANGED is sticky, so registering normally returns the current battery intent
		// and also delivers it to onReceive right away.
		if(this.context.registerReceiver(this, usbfilter) == null)
			LogHelper.logMessage(this.context.getPackageName(), "Not Sticky Intent");
		
		registered = true;
		return true;
	}

	int getUsbStatus()
	{
        switch(usbStatus)
		{
			case 1011:
				LogHelper.debug("get usb status : connected");
			break;
			case 1012:
				LogHelper.debug("get usb status : disconnected");
			break;
			default:
				LogHelper.debug("get usb status : unknown");
			break;
		}
		return usbStatus;
	}

	boolean isConnected()
	{
		// Requires an active registration, so a 1011 value left over after close does not count as
		// connected.
		return registered && (usbStatus == 1011);
	}

	boolean isRegistered()
	{
		return registered;
	}

	@Override
	public void onReceive(Context context, Intent intent)
    {
		LogHelper.debug("receive usb broadcast");

		if(!intent.getAction().equals("android.intent.action.BATTERY_CHANGED"))
			return;
		
		int plugged = intent.getIntExtra("plugged", 0);
        // only USB power counts as connected; other plug types keep the last state
        if(BatteryManager.BATTERY_PLUGGED_AC == plugged || 0 == plugged)
            connected = false;
        else if(BatteryManager.BATTERY_PLUGGED_USB == plugged)
            connected = true;
		
		if(connected)
		{
			LogHelper.debug("receive usb status : connected");
			usbStatus = 1011;
		}
		else
		{
			LogHelper.debug("receive usb status : disconnected");
			usbStatus = 1012;
		}
		// Every BATTERY_CHANGED broadcast sends the code again, even when it has not changed.
		LogHelper.sendMessage(handler, usbStatus, null);
	}
}
