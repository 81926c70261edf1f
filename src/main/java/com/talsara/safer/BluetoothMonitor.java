package com.talsara.safer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * Class for Bluetooth event monitoring
 *
 */
class BluetoothMonitor extends BroadcastReceiver {

	/**
	 * Context and handler are set by start and cleared by close. The handler receives 1051, 1052
	 * and 1053 messages.
	 */
	private Context context = null;
	private Handler handler = null;

	private BluetoothAdapter adapter = null;
	
	private int bluetoothState;
	/**
	 * Starts true, so a STATE_OFF broadcast before any failed disable attempt sends no 1053
	 * message. It becomes false only after a disable attempt that did not return 1.
	 */
	private boolean disabledByApp = true; 
	
	private boolean monitoring = false; /* monitoring status */

	/**
	 * Turn off Bluetooth
	 *
	 * @return 1 on success, 0 on failure, -1 on error
	 **/
	@SuppressLint("MissingPermission")
    private int disableBluetooth() 
	{
		// Stays -1 only if disable() throws. The finally block logs all three outcomes before
		// returning.
		int result = -1;
		try
		{
			result = adapter.disable() ? 1 : 0;
		} catch (SecurityException e) {
			LogHelper.logError("SECURITY_EXCEPTION: "+e.getMessage());
			LogHelper.writeLog(context.getPackageName(), "MonitorBluetooth:disableBluetooth SecurityException: "+e.getMessage());
		} catch (Exception e) {
			LogHelper.logError("Exception: "+e.getMessage());
			LogHelper.writeLog(context.getPackageName(), "MonitorBluetooth:disableBluetooth Exception: "+e.getMessage());
		} finally {
			if (result == 0) {
				LogHelper.logDebug("Bluetooth_Disabling: Failed");
			} else if (result == 1) {
				LogHelper.logDebug("Bluetooth_Disabling: Succeed");
			} else {
				LogHelper.logDebug("Bluetooth_Disabling: Error");
			}
		}
		return result;
	}

	/**
	 * End Bluetooth monitoring
	 *
	 **/
	void close() 
	{
		try {
			// If unregistering throws IllegalArgumentException, the fields below are not reset and
			// monitoring stays true.
			context.unregisterReceiver(this);
			context = null;
			handler = null;
			monitoring = false;	
		} catch (IllegalArgumentException e) {
			LogHelper.logError("IllegalArgumentException:"+e.getMessage());
			LogHelper.writeLog(context.getPackageName(), "MonitorBluetooth:close IllegalArgumentException:"+e.getMessage());
		}
	}

	/**
	 * Start Bluetooth monitoring
	 * Turn off the Bluetooth if the Bluetooth is on
	 *
	 * @param context context
	 *
	 * @param handler handler
	 *
	 **/
	@SuppressLint("MissingPermission")
    boolean start(Context context, Handler handler) 
	{
		if ( context == null || handler == null)
			return false;
		// Calling again with the same context reports success without registering again. A
		// different context while monitoring falls through to return false.
		if ( context == this.context) 
			return true;
		
		if (monitoring == false) 
		{	

			this.context = context;
			this.handler = handler;

			/*Get the current Bluetooth state*/
			adapter = BluetoothAdapter.getDefaultAdapter();			
			// This snapshot drives the initial check in start. onReceive updates it later.
			bluetoothState = adapter.getState();

			IntentFilter intent = new IntentFilter();
			intent.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
			
			// A non-null return means a sticky broadcast matched. Android also delivers that
			// intent to onReceive, which then handles the ON case.
			if ( this.context.registerReceiver(this, intent) == null ) {
				if ( bluetoothState == BluetoothAdapter.STATE_ON) {
					if ( disableBluetooth() == 1) {
						LogHelper.sendMessage(handler, 1052, null);
						disabledByApp = true; 
					} else {
						LogHelper.sendMessage(handler, 1051, null);
						disabledByApp = false;
					}
				}
			}

			monitoring = true;
			return true;
		}
		return false;
	}

	/**
	 * Retrieve the current Bluetooth status
	 *
	 * @return bluetoothState the last known BluetoothAdapter state
	 *
	 **/
	int getBluetoothStatus() 
	{
		switch ( bluetoothState ) {
		case BluetoothAdapter.STATE_ON:
			LogHelper.logDebug("get bluetooth status : STATE_ON");
			break;
		case BluetoothAdapter.STATE_OFF:
			LogHelper.logDebug("get bluetooth status : STATE_OFF");
			break;
		default:
			LogHelper.logDebug("get bluetooth status : unknown");
		}
		return bluetoothState;
	}

	/**
	 * Check whether monitoring is running and the Bluetooth is on
	 *
	 **/
	boolean isActive() 
	{
		// Uses the last known state, which stays STATE_ON after a successful disable until the
		// next broadcast arrives.
		return ( monitoring && bluetoothState == BluetoothAdapter.STATE_ON);
	}

	/**
	 * Check whether the Bluetooth monitoring is running
	 *
	 * @return monitoring monitoring status
	 *
	 **/
	boolean isMonitoring() 
	{
		return this.monitoring;
	}
	
	/**
	 * Bluetooth State monitor
	 * @param context context
	 * @param intent Add Action variable to notify "ACTION_STATE_CHANGED" 
	 * When status changes to Bluetooth ON, processing method
	 * Carry out violation status to upper layer through the Handler
	 **/
	@SuppressLint("MissingPermission")
	@Override
	public void onReceive(Context context, Intent intent) {
		if ( intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) 
		{
			// The state is read from the adapter, not from the intent extras, so it reflects the
			// adapter at handling time.
			bluetoothState = adapter.getState();
			switch ( bluetoothState ) {
			case BluetoothAdapter.STATE_TURNING_ON:
				LogHelper.logDebug("received bluetooth status : STATE_TURNING_ON");
				break;				
			case BluetoothAdapter.STATE_ON:
				LogHelper.logDebug("received bluetooth status : STATE_ON");
				// Every ON broadcast triggers another disable attempt, so turning Bluetooth back
				// on is undone each time.
				if ( disableBluetooth() == 1) {
					LogHelper.sendMessage(handler, 1052, null);
					disabledByApp = true;
				} else {
					LogHelper.sendMessage(handler, 1051, null);
					disabledByApp = false;
				}
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				LogHelper.logDebug("received bluetooth status : STATE_TURNING_OFF");
				break;				
			case BluetoothAdapter.STATE_OFF:
				LogHelper.logDebug("received bluetooth status : STATE_OFF");
				/*
				 * In case bluetooth is turned off by the user, notify the OFF event.
				 */
				if (this.disabledByApp != true) {
					LogHelper.sendMessage(handler, 1053, null);
				}
				break;					
			default:
				LogHelper.logDebug("received bluetooth status : unknown");
			}
		}
	}
}
