/*
 * Tracks whether an external display is connected by listening for HDMI, TV-out and vendor display
 * broadcasts and, on models DeviceModelChecker lists, for USB charging changes in battery
 * broadcasts. Each recognized broadcast sets status to 1021 for connected or 1022 for disconnected
 * and posts the same code to the Handler given to start. start registers the receiver once and
 * close unregisters it; isConnected combines the registration flag with the last stored status.
 */
package com.talsara.safer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;

class MirroringMonitor extends BroadcastReceiver{
	/**
	 * Event Broadcast ACTION_HDMI_PLUG Variable
	 */
	private static final String HDMI_PLUG_ACTION = "android.intent.action.HDMI_PLUG";

	/**
	 * Event Broadcast ACTION_HDMI_PLUGEED Variable
	 */
	private static final String HDMI_PLUGGED_ACTION = "android.intent.action.HDMI_PLUGGED";

	private static final String EXTERNAL_DISPLAY_ACTION =
			"com.motorola.intent.action.externaldisplaystate";
	/**
	 * Event Broadcast EXTRA_HDMI Variable
	 */
	private static final String HDMI_EXTRA = "hdmi";
	
	private static final String TVOUT_PLUG_ACTION = "android.intent.action.TVOUT_PLUG";
	
	private Context context = null;
	private Handler handler = null;
	private boolean batteryPlugged = false;
	
	/**
	 * Starts as disconnected until a broadcast says otherwise.
	 */
	private int status = 1022;
	private boolean registered = false; 

	/**
	 * If the receiver is not registered, IllegalArgumentException is caught and context, handler
	 * and registered keep their values.
	 */
	void close() {
		try {
			context.unregisterReceiver(this);
			context = null;
			handler = null;
			this.registered = false;
		} catch (IllegalArgumentException e ) {
			LogHelper.logError("IllegalArgumentException:"+e.getMessage());
			LogHelper.writeLog(context.getPackageName(), "MonitorMIRRORING:close IllegalArgumentException:"+e.getMessage());
		}
	}
	
	/**
	 * Null arguments give false; the same context as before gives true without registering again;
	 * a different context while registered gives false.
	 */
	boolean start(Context context, Handler handler) {
		if ( context == null || handler == null)
			return false;
		
		if ( this.context == context)
			return true;
		
		if ( registered == false ) {
			this.context = context;
			this.handler = handler;
			
			IntentFilter intent = new IntentFilter();
			intent.addAction(HDMI_PLUG_ACTION);
			intent.addAction(HDMI_PLUGGED_ACTION);
			intent.addAction(EXTERNAL_DISPLAY_ACTION);
			intent.addAction("com.lge.bridge.HDMI_STATUS");
			intent.addAction(TVOUT_PLUG_ACTION);
			
			/*
			 * The list of models subject to local MIRRORING detection using BATTERY_CHANGED
			 */
			if ( DeviceModelChecker.isListedModel() ) {
				// BATTERY_CHANGED is added only for listed models, and onReceive checks the same
				// condition before reading battery extras.
				intent.addAction(Intent.ACTION_BATTERY_CHANGED);
			}
			
				// registerReceiver returns the current sticky broadcast matching the filter, or
				// null when there is none; the null case is only logged and registration still
				// counts as done.
				if (this.context.registerReceiver(this, intent) == null) {
					LogHelper.writeLog(this.context.getPackageName(), "Not Sticky intent");
				}
				
				this.registered = true;
				return true;
		}
		
		return false;
	}
	
	/**
	   * Detect External Display device in last check
	 * @return connected status
	 * 
	 */
	int getStatus() {
		switch ( status ) {
			case 1021:
				LogHelper.logDebug("get MIRRORING status : connected");
				break;
			case 1022:
				LogHelper.logDebug("get MIRRORING status : disconnected");
				break;
			default:
				LogHelper.logDebug("get MIRRORING status : default");
		}		
		return status;
	}
	
	/**
	   * Check whether the receiver is registered and a display is connected
	 * @return connected status 
	 * 
	 */
	boolean isConnected() {
		// getStatus also logs the status on every call.
		return registered && (getStatus() == 1021 );
	}
	
	boolean isRegistered() {
		return this.registered;
	}
	
	/**
	 * @param context context
	 * @param intent received broadcast
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		Bundle bundle = null;
		int hdmistatus;

		if ( intent != null ) {
			bundle = intent.getExtras();
		}
		
		// The action branches are separate ifs, not else-ifs, and each one that matches overwrites
		// status and sends its code.
		if ( action.equals("com.motorola.intent.action.externaldisplaystate")) {
			if ( bundle != null  ) { 
				// Bundle.getInt returns 0 for a missing key, so a broadcast without the extra
				// counts as disconnected.
				hdmistatus = bundle.getInt(MirroringMonitor.HDMI_EXTRA);

				if ( 1 == hdmistatus ) {
					status = 1021;
					LogHelper.logDebug("recevie hdmi status : connected");
					LogHelper.sendMessage(handler, 1021, null);
				}
				else {
					status = 1022;
					LogHelper.logDebug("recevie hdmi status : disconnected");
					LogHelper.sendMessage(handler, 1022, null);
				}
				
				int huc = bundle.getInt("EXTRA_HDCP");
				LogHelper.logDebug("hdcp : "+huc);
			}
		}
		if (action.equals(HDMI_PLUG_ACTION)) {
			// A missing state extra defaults to -1, which is reported as disconnected.
			int state =  intent.getIntExtra("state", -1);
			if ( 1 == state ) {
				status = 1021;
				LogHelper.logDebug("recevie hdmi status : connected");
				LogHelper.sendMessage(handler, 1021, null);
			}
			else {
				status = 1022;
				LogHelper.logDebug("recevie hdmi status : disconnected");
				LogHelper.sendMessage(handler, 1022, null);
			}
		}
		if (action.equals(HDMI_PLUGGED_ACTION)) {
			// getBoolean defaults to false, so a missing state reads as disconnected.
			boolean state = bundle.getBoolean("state");
			if (state) {
				status = 1021;
				LogHelper.logDebug("recevie hdmi status : connected");
				LogHelper.sendMessage(handler, 1021, null);
			}
			else {
				status = 1022;
				LogHelper.logDebug("recevie hdmi status : disconnected");
				LogHelper.sendMessage(handler, 1022, null);
			}
		}
		if (action.equals("com.lge.bridge.MIRRORING_STATUS")) {
			int state = bundle.getInt("status");
			if ( 1 == state ) {
				status = 1021;
				LogHelper.logDebug("recevie hdmi status : connected");
				LogHelper.sendMessage(handler, 1021, null);
			}
			else {
				status = 1022;
				LogHelper.logDebug("recevie hdmi status : disconnected");
				LogHelper.sendMessage(handler, 1022, null);
			}
		}
		/*
		 * The list of models subject to local MIRRORING detection using BATTERY_CHANGED
		 */
		if ( DeviceModelChecker.isListedModel() ) {
			if ( intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				boolean prePlugged = batteryPlugged;
				// Example: with batteryPlugged false, a broadcast whose plugged extra equals
				// BATTERY_PLUGGED_USB flips it to true, stores 1021 and sends 1021; a repeat USB
				// broadcast changes nothing and sends nothing. AC or no power reads as unplugged,
				// and any other plug value keeps the previous state.
				int plugIndicator = intent.getIntExtra("plugged", 0);
				if ( BatteryManager.BATTERY_PLUGGED_USB == plugIndicator ) {
					batteryPlugged = true;
				} else if ( BatteryManager.BATTERY_PLUGGED_AC == plugIndicator) {
					batteryPlugged = false;
				} else if ( plugIndicator == 0 ) {
					batteryPlugged = false;
				}
				
				if ( prePlugged != batteryPlugged ) {
					if ( batteryPlugged ) {
						status = 1021;
						LogHelper.logDebug("receive MIRRORING status : connected");
						LogHelper.sendMessage(handler, 1021, null);
					} else {
						status = 1022;
						LogHelper.logDebug("receive MIRRORING status : disconnected");
						LogHelper.sendMessage(handler, 1022, null);
					}
				}
			}
		}
	}
}
