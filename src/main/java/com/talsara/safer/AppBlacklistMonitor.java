/*
 * Detects blacklisted packages, blacklisted service classes and emulator service classes among
 * what the ActivityManager reports as running, and posts numbered result codes to a Handler
 * through LogHelper.sendMessage. The constructor fills three lists: package names from the
 * app-private file MCS_config, and service class names from two arrays in the asset config.json.
 * runChecks runs the app, service and emulator checks in that order and keeps the outcome in
 * status, while isThreatDetected reruns them without messages. start stores the Handler and sets
 * initialized only after a first notifying pass, so isThreatDetected answers false until start has
 * returned and again after stop.
 */
package com.talsara.safer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application Module Monitoring class
 *
 */
class AppBlacklistMonitor{

	/**
	 * Context variable
	 */
	private Context context = null;

	private Handler handler = null; /* Handler for notifying the violated events */
	private ArrayList<String> appBlacklist = null; /* Blacklist of violate app process name */
	private ArrayList<String> serviceBlacklist = null; /* Blacklist of violates service name */
	private ArrayList<String> emulatorBlacklist = null; /* Blacklist of certified emulating service name */
	/**
	 * Last result of runChecks: 1041 when a blacklisted app was found, 1043 when a blacklisted or
	 * emulator service was found, 1042 when nothing matched; it holds 1041 before any check runs.
	 */
	private int status = 1041; /* Detect status */
	private boolean initialized = false; /* module initialization status */

	/**
	 * Package name to application label for each blacklisted package found by the latest
	 * checkBlacklistedApps call; runChecks sends it with code 1041 and then sets it to null.
	 */
	private HashMap<String, String> foundApps = null;

	/**
	 * APP Monitoring Constructor
	 *
	 * @param context context
	 *
	 **/
	AppBlacklistMonitor(Context context) {
		// The loaders and getAppName read this field for logging and lookups, so it must be set
		// before they run.
		this.context = context;
		// The lists are created before loading because each loader only appends to them; a load
		// that fails before reading any entry leaves its list empty rather than null.
		appBlacklist = new ArrayList<String>();
		serviceBlacklist = new ArrayList<String>();
		emulatorBlacklist = new ArrayList<String>();

		/*Retrieve the app blacklist from the MCS config file, the others from 'config.json' in Asset folder*/
		loadAppBlacklist();
		loadServiceBlacklist(this.context);
		loadEmulatorBlacklist(this.context);
	}

	/**
	 * Returns the application label of a package
	 *
	 * @param name package name
	 *
	 * @return application label, or "(unknown)" if not found
	 *
	 **/
	private String getAppName(String name) 
	{
		PackageManager pm = context.getPackageManager();
		ApplicationInfo applicationInfo = null;

		// A package that is not installed or not visible throws NameNotFoundException; it is
		// logged and the label falls back to "(unknown)".
		try {
			applicationInfo = pm.getApplicationInfo(name, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			LogHelper.logError("getAppName:NameNotFoundException: "+ e.getMessage());
			LogHelper.writeLog(context.getPackageName(), "MonitorScreenCaptureApp:getAppName NameNotFoundException: "+e.getMessage());
		}
		// getApplicationLabel returns a CharSequence, which is converted to String here.
		final String applicationName = (applicationInfo != null ? pm
				.getApplicationLabel(applicationInfo) : "(unknown)").toString();
				return applicationName;
	}

	/**
	 * Clear blacklist 
	 *
	 **/
	private void clearLists() 
	{
		// Empties all three lists; a NullPointerException from a missing list is caught and
		// logged, and any list cleared before it stays cleared.
		try {
			appBlacklist.clear();
			serviceBlacklist.clear();
			emulatorBlacklist.clear();
		} catch (NullPointerException e) {
			LogHelper.logError("clearList:NullPointerException"+e.getMessage());
			LogHelper.writeLog(context.getPackageName(), "MonitorScreenCaptureApp:clearList NullPointerException: "+e.getMessage());
		}
	}
	
	/**
	 * Reads config.json from the assets and appends every string of its
	 * determined_blacklist_emulator array to emulatorBlacklist. A missing asset or malformed JSON
	 * is logged and ends the load; a missing key or a non-string element is caught by the inner
	 * handler, keeping the entries added before it.
	 */
	@SuppressWarnings("deprecation")
	private boolean loadEmulatorBlacklist(Context context) {
		AssetManager assetManager;
		AssetManager.AssetInputStream inputStream;
		int size = 0;
		byte[] buff;
		JSONObject jObject;
		String text;
		try {
			assetManager = context.getResources().getAssets();
			inputStream = (AssetManager.AssetInputStream) assetManager.open("config.json");
			// The buffer is sized by available() and filled by a single read call.
			size = inputStream.available();
			LogHelper.logDebug("config size : " + size);
			buff = new byte[size];
			inputStream.read(buff);
			inputStream.close();

			// The bytes are decoded with the platform default charset.
			text = new String(buff);
			
			LogHelper.logDebug("text : " + text);
			jObject = new JSONObject(text);

			try {
				JSONArray emulatorArray = jObject.getJSONArray("determined_blacklist_emulator");
				int emulatorArrayLen = emulatorArray.length();
				if ( emulatorArrayLen > 0 ) {
					for (int i = 0; i < emulatorArrayLen; i++) {
						LogHelper.logDebug("emulator blacklist(asset): " + emulatorArray.getString(i));
						emulatorBlacklist.add(emulatorArray.getString(i));
					}
				}
			} catch (Exception e) {
				LogHelper.logError("Exception emulator blacklist checking");
			}
		} catch (final IOException e) {
			LogHelper.logError("SAFER:init:IOException" + e.getMessage());
			LogHelper.writeLog(this.context.getPackageName(), "SAFER:init IOException: " + e.getMessage());
			return false;

		} catch (JSONException e) {
			LogHelper.logError("SAFER:init:JSONException" + e.getMessage());
			LogHelper.writeLog(this.context.getPackageName(), "SAFER:init JSONException: " + e.getMessage());
			return false;
		}
		return false;
	}

	/**
	 * Same steps as the emulator loader, reading config.json again and appending the
	 * determined_blacklist_service array to serviceBlacklist, with the same error handling.
	 */
	@SuppressWarnings("deprecation")
	private boolean loadServiceBlacklist(Context context) {
		AssetManager assetManager;
		AssetManager.AssetInputStream inputStream;
		int size = 0;
		byte[] buff;
		JSONObject jObject;
		String text;
		try {
			assetManager = context.getResources().getAssets();
			inputStream = (AssetManager.AssetInputStream) assetManager.open("config.json");
			size = inputStream.available();
			LogHelper.logDebug("config size : " + size);
			buff = new byte[size];
			inputStream.read(buff);
			inputStream.close();

			text = new String(buff);
			
			LogHelper.logDebug("text : " + text);
			jObject = new JSONObject(text);

			try {
				JSONArray serviceArray = jObject.getJSONArray("determined_blacklist_service");
				int serviceArrayLen = serviceArray.length();
				if ( serviceArrayLen > 0 ) {
					for (int i = 0; i < serviceArrayLen; i++) {
						LogHelper.logDebug("Service blacklist(asset): " + serviceArray.getString(i));
						serviceBlacklist.add(serviceArray.getString(i));
					}
				}
			} catch (Exception e) {
				LogHelper.logError("Exception Service blacklist checking");
			}
		} catch (final IOException e) {
			LogHelper.logError("SAFER:init:IOException" + e.getMessage());
			LogHelper.writeLog(this.context.getPackageName(), "SAFER:init IOException: " + e.getMessage());
			return false;

		} catch (JSONException e) {
			LogHelper.logError("SAFER:init:JSONException" + e.getMessage());
			LogHelper.writeLog(this.context.getPackageName(), "SAFER:init JSONException: " + e.getMessage());
			return false;
		}
		return false;
	}

	/**
	 * Compares the class name of every running service against emulatorBlacklist and records the
	 * owning package with its label. The loop stops at the first match, so the map holds at most
	 * one entry. Any exception, such as from the ActivityManager query, is logged and the result
	 * reflects whatever was recorded before it.
	 */
	private boolean checkEmulatorServices(boolean notify) {
		HashMap<String, String> findProcessName = new HashMap<String, String>();
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			if (emulatorBlacklist != null) {
				List<ActivityManager.RunningServiceInfo> services = am
						.getRunningServices(Integer.MAX_VALUE);

				// Integer.MAX_VALUE as the limit asks for all running services.
				for (ActivityManager.RunningServiceInfo task : services) {
					if (emulatorBlacklist.contains(task.service.getClassName())) {
						String appName = getAppName(task.service.getPackageName());
						findProcessName.put(task.service.getPackageName(), appName);
						break;
					}
				}
			}

			// This 1044 message carries the package-to-label map; runChecks sends a second 1044
			// without a map when notify is set.
			if (findProcessName.isEmpty() == false && notify)
				LogHelper.sendMessage(handler, 1044, findProcessName);


		} catch (Exception e) {
			LogHelper.logError(e.getMessage());
		}

		boolean retVal = findProcessName.isEmpty() ? false : true;
		return retVal;
	}

	/**
	 * Matches package names, not class names, against appBlacklist in two passes: the owning
	 * packages of up to 200 running services, then the top-activity packages of up to 200 running
	 * tasks. Both passes write into a fresh foundApps map, so a package seen in both passes or in
	 * several entries appears once. Returns true when the map is not empty, including when an
	 * exception cut the passes short after a match.
	 */
	private boolean checkBlacklistedApps(boolean notify) {
		foundApps = new HashMap<String, String>();
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			// First-pass to check RunningServices
			List<ActivityManager.RunningServiceInfo> services = am
					.getRunningServices(200);

			for (ActivityManager.RunningServiceInfo task : services) {
				String serviceName = task.service.getPackageName();
				LogHelper.logDebug("RunningService  : " + serviceName);
				// Service package names are matched against the same list as the top-activity
				// package names below.
				if (appBlacklist.contains(serviceName)) {
					foundApps.put(serviceName, getAppName(serviceName));
				}
			}

			// Second-pass to check RunningTasks
			List<ActivityManager.RunningTaskInfo> tasks = am
					.getRunningTasks(200);
			for (ActivityManager.RunningTaskInfo task : tasks) {
				String topActivity = task.topActivity.getPackageName();
				LogHelper.logDebug("RunningTasks  : " + topActivity);
				if (appBlacklist.contains(topActivity)) {
					foundApps.put(topActivity, getAppName(topActivity));
				}
			}
		} catch (Exception e) {
			LogHelper.logError(e.getMessage());
		}
		boolean retVal = foundApps.isEmpty() ? false : true; 
		return retVal;
	}

	/**
	 * Compare the service blacklist with the running services
	 * And transmit the result to Handler
	 * 
	 * @param notify whether to notify the handler
	 *
	 **/
	private boolean checkServiceBlacklist(boolean notify) {
		HashMap<String, String> findProcessName = new HashMap<String, String>();
		try {
			ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE);

			if (serviceBlacklist != null) {
				List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);

				// Matching is on the service class name; the loop breaks at the first hit, so at
				// most one package is reported.
				for (ActivityManager.RunningServiceInfo task : services) {
					if (serviceBlacklist.contains(task.service.getClassName())) {
						String appName = getAppName(task.service.getPackageName());
						findProcessName.put(task.service.getPackageName(), appName);
						break;
					}
				}
			}

			// This 1043 message carries the package-to-label map; runChecks sends 1043 again
			// without a map.
			if (findProcessName.isEmpty() == false && notify)
				LogHelper.sendMessage(handler, 1043, findProcessName);


		} catch (Exception e) {
			LogHelper.logError(e.getMessage());
		}

		boolean retVal = findProcessName.isEmpty() ? false : true; 
		return retVal;
	}

	/**
	 * Retrieve app blacklist from the MCS config file and set
	 * 
	 **/
	private boolean loadAppBlacklist() {
		FileInputStream fis;
		int size = 0;
		byte[] buff;
		JSONObject jObject;
		String text;
		try {
			// openFileInput reads MCS_config from the app's private files directory; an absent
			// file raises FileNotFoundException, caught before IOException because Java requires a
			// subclass handler to come first.
			fis = context.openFileInput("MCS_config");
			size = fis.available();

			LogHelper.logDebug("setAppBlackList: list size : "+ size);
			buff = new byte[size];
			fis.read(buff);
			fis.close();

			text = new String(buff);
			jObject = new JSONObject(text);			
			JSONArray appArray = jObject.getJSONArray("app_blacklist");
			for (int i = 0; i < appArray.length(); i++) {
				appBlacklist.add(appArray.getString(i));
				LogHelper.logDebug("package name: " + appArray.getString(i));
			}
			// True only when the file parsed and every element of app_blacklist was added; any
			// failure is logged and returns false, keeping elements already added.
			return true;

		} catch (final FileNotFoundException e) {
			LogHelper.logError("setAppBlackListFromAsset:FileNotFoundException"+ e.getMessage());
			LogHelper.writeLog(context.getPackageName(), "MonitorScreenCaptureApp:setAppBlackListFromAsset FileNotFoundException: "+e.getMessage());
		} catch (final JSONException e) {
			LogHelper.logError("setAppBlackListFromAsset:JSONException"+ e.getMessage());
			LogHelper.writeLog(context.getPackageName(), "MonitorScreenCaptureApp:setAppBlackListFromAsset IOException: "+e.getMessage());
		} catch (final IOException e) {
			LogHelper.logError("setAppBlackListFromAsset:IOException" + e.getMessage());
			LogHelper.writeLog(context.getPackageName(), "MonitorScreenCaptureApp:setAppBlackListFromAsset IOException: "+e.getMessage());
		}
		
		return false;
	}

	/**
	 * A blacklisted app ends the run with 1041. Otherwise the service check runs, then the
	 * emulator check, which can only raise status to 1043.
	 */
	int runChecks(boolean notify) {
		// Check blacklisted apps
		if (checkBlacklistedApps(notify)) {
			// Example: a blacklisted package found in either pass sets 1041, is sent with
			// foundApps when notify is set, and returns before the service and emulator checks
			// run.
			status = 1041;

			if (notify == true)
				LogHelper.sendMessage(handler, 1041, foundApps);

			// The next checkBlacklistedApps call creates a fresh map, so nothing reads this null.
			foundApps = null;
			return status;
		}

		// Check hazard services
		if (checkServiceBlacklist(notify)) {
			status = 1043;
		} else {
			status = 1042;
		}

		// When a service matched, checkServiceBlacklist has already sent 1043 with its map, so
		// with notify set 1043 reaches the handler twice.
		if (notify) {
			if (status == 1043)
				LogHelper.sendMessage(handler, 1043, null);
			else
				LogHelper.sendMessage(handler, 1042, null);
		}

		// Check emulators
		boolean emulatorFound = checkEmulatorServices(notify);
		// Trace with no app or service match but an emulator service running: status is 1042 after
		// the service check, becomes 1043 here, and the handler receives 1042, then 1044 with the
		// map from checkEmulatorServices, then 1044 without a map; runChecks returns 1043.
		if (emulatorFound) {
			status = 1043;
		} else if (status != 1043) {
			status = 1042;
		}

		if (notify) {
			// When neither a service nor an emulator matched, 1042 is sent a second time; a
			// service match without an emulator sends nothing further here.
			if (emulatorFound)
				LogHelper.sendMessage(handler, 1044, null);
			else if (status == 1042)
				LogHelper.sendMessage(handler, 1042, null);
		}

		return status;
	}
	
	/**
	 * Monitor application process
	 * If the application is found, forward the message to handler
	 * 
	 * @param context context
	 *
	 * @param handler handler
	 *
	 **/
	boolean start(Context context, Handler handler) 
	{
		// The handler must be stored before runChecks so the notifying pass reaches it; the status
		// it returns is kept only in the status field.
		this.context = context;
		this.handler = handler;
		
		runChecks(true);

		// Set only after the first pass, so isThreatDetected stays false until then; start returns
		// true whatever the checks found.
		initialized = true;

		return true;
	}

	/**
	 * Close module
	 * 
	 **/
	void stop() 
	{
		// Only the flag changes: the lists and handler stay, and isThreatDetected returns false
		// without querying the system until start runs again.
		initialized = false;
		return;
	}

	boolean isThreatDetected() 
	{
		// Short-circuit evaluation stops at the first check that finds something, and passing
		// false keeps the service and emulator checks from sending messages; checkBlacklistedApps
		// still replaces foundApps.
		return (initialized == true && (checkBlacklistedApps(false) || checkServiceBlacklist(false) || checkEmulatorServices(false)));
	}

	/**
	 * Return monitoring service status
	 * 
	 * @return initialized status
	 *
	 **/
	boolean isStarted() 
	{
		return 	initialized;
	}
}
