/*
 * Runs one antivirus scan pass on a background thread and reports to a UI Handler through Bundle
 * messages. init must finish before start: it builds the BDAVSDK and starts SCANNER_COUNT
 * BDScanThread workers. run then does one of two things. It can walk the installed apps (all of
 * them, or only those with a running process) and hand each APK to an idle worker through
 * queueScan. Otherwise it walks external storage and scans the matching files inline on this
 * thread. It then polls until every worker queue is empty and posts a final message; stopScanning
 * sets a flag checked between apps and directories.
 */
package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVSDK;
import com.bitdefender.antimalware.BDAVScanner;
import com.dalleria.mvaccine.crypto.BigIntArithmetic;
import com.dalleria.mvaccine.crypto.BigIntKeyParser;

import java.io.File;
import java.util.List;

public final class AVScanThread extends Thread
{
	/**
	 * Values for scanMode; run treats 1 and 2 as app scans and any other value, including 3, as a
	 * storage scan.
	 */
	public static final int MODE_ALL_APPS = 1;
	public static final int MODE_RUNNING_APPS = 2;
	public static final int MODE_STORAGE = 3;
	/**
	 * Size of the worker pool; init starts this many BDScanThread instances, and queueScan and
	 * allScansDone visit each slot linearly.
	 */
	public static final int SCANNER_COUNT = 100; // conc scans
	private Handler handler;
	/**
	 * Slots stay null until init fills them, and queueScan and allScansDone dereference every
	 * slot, so neither may run before init.
	 */
	BDScanThread[] scanners = new BDScanThread[SCANNER_COUNT];
	private Activity activity = null;
	private BDAVSDK scanSdk = null;
	/**
	 * Written under the lock in stopScanning and read under it in throwIfStopped.
	 */
	private boolean stopRequested = false;
	private int scanMode = MODE_ALL_APPS;

	public AVScanThread(Handler handler, Activity activity)
	{
		this.handler = handler;
		this.activity = activity;
	}

	/**
	 * Stops the recursive storage walk by throwing; scanExternalStorage catches the exception, so
	 * a stop simply ends the walk.
	 */
	private void throwIfStopped() throws Exception
	{
		synchronized(this)
		{
			if(stopRequested)
				throw new Exception();
		}
	}

	/**
	 * Creates a new BDAVScanner for each APK so every queued job carries its own instance; if
	 * creation fails, the package is skipped after a stack trace and no result message is sent.
	 */
	private void dispatchApkScan(String pkgPath, String pkgName, int progress)
	{
		try
		{
			BDAVScanner scanner = scanSdk.createScanner();
			queueScan(pkgPath, scanner, pkgName, progress);
		}
		catch (BDAVException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Any exception, including the stop signal from throwIfStopped, ends the walk silently; files
	 * scanned earlier have already been reported.
	 */
	private void scanExternalStorage()
	{
		try
		{
			File sdcard = Environment.getExternalStorageDirectory();
			scanDirectory(sdcard);
		}
		catch (Exception e)
		{
		}
	}

	private void scanInstalledApps()
	{
		List<ApplicationInfo> packages = activity.getPackageManager().getInstalledApplications(1);
		// In running mode the installed list is pruned in place, keeping only packages that appear
		// in the pkgList of some running process.
		if (scanMode == MODE_RUNNING_APPS)
		{
			ActivityManager acManager = (ActivityManager) activity.getSystemService(BigIntArithmetic.unscrambleString(""));
			List<ActivityManager.RunningAppProcessInfo> appProcesses = acManager.getRunningAppProcesses();
			for (int i=0; i<packages.size(); i++)
			{
				ApplicationInfo appInfo = packages.get(i);
				String appName = appInfo.packageName;

				boolean inRunningApps = false;
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
				{
					String pkgList[] = appProcess.pkgList;
					for (String pkg : pkgList)
					{
						if (pkg.equals(appName))
						{
							inRunningApps = true;
							break;
						}
					}
				}

				// app not running right now - remove
				if (!inRunningApps)
				{
					// Removing at i shifts the next element into slot i, so i is decremented to
					// check that slot again; for example, after removing index 3 the element
					// formerly at index 4 is examined next.
					packages.remove(i);
					i--;
				}
			}
		}

		// The total is posted first so the UI can size its progress display; with zero packages
		// the loop below never runs, so the division by packagesCount never happens.
		int packagesCount = packages.size();
		Message tMsg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(BigIntKeyParser.decodeString(""), packagesCount);
		tMsg.obj = bundle;
		handler.sendMessage(tMsg);

		int appIndex = 1; // to display % done in UI
		for (ApplicationInfo appInfo : packages)
		{
            // Stop is checked only between dispatches; jobs already queued on workers still run,
            // and run still waits for them.
            if(stopRequested)
				return;
            // Progress is the percentage of packages dispatched, counted from 1 so the last
            // package reports 100; for example, the 3rd of 8 gives 3*100/8 = 37 by integer
            // division.
            int progress = appIndex * 100 / packagesCount;
            appIndex++;
			dispatchApkScan(appInfo.publicSourceDir, BigIntArithmetic.unscrambleString("") + appInfo.packageName, progress);
		}
	}

	/**
	 * Depth-first walk that skips a null directory or a listing that returns null, and scans on
	 * this thread only regular files whose lowercased name ends with the given suffix, with
	 * progress fixed at 1.
	 */
	private void scanDirectory(File dir) throws Exception
	{
		throwIfStopped();
		if(dir==null)
			return;
		File[] entries = dir.listFiles();
		if(entries==null)
			return;

		for(File f : entries)
		{
			if(f.isDirectory())
				scanDirectory(f.getAbsoluteFile());
			else
			{
				if (f.isFile() && f.getName().toLowerCase().endsWith(BigIntArithmetic.unscrambleString("")))
				{
					scanFileAndReport(f.getAbsolutePath(), BigIntKeyParser.decodeString("") + f.getAbsolutePath(), 1);
				}
			}
		}		
	}

	// waits until one of the scanner threads is idle and hands the file to it
	private void queueScan(String fileName, BDAVScanner scanner, String packageName, int progress)
	{
		// Polls every 100 ms with no timeout and returns only after an enqueue; the progress value
		// is stored as the worker's scanId and comes back in its result message.
		do
		{
			for (int m=0; m<SCANNER_COUNT; m++)
			{
				// Only a worker with an empty queue is chosen, so this path gives each worker at
				// most one pending job.
				if (scanners[m].pendingCount()==0)
				{
					scanners[m].enqueue(fileName, scanner, packageName, progress, handler);
					BigIntArithmetic.unscrambleString("");
					new StringBuilder().insert(0, BigIntKeyParser.decodeString("")).append(m)
							.append(BigIntArithmetic.unscrambleString("")).append(packageName).toString();
					return;
				}
			}
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		while (true);
	}

	/**
	 * Scans one file on the calling thread, then posts fileInfo, a separator and a verdict with
	 * the progress. Codes 2 and 3 build a prefix from the code plus the threat type (2, 3, 4, 5 or
	 * other) and append the threat name. Code 1 and every other code each map to a fixed string,
	 * and an SDK exception maps to a string followed by its error code.
	 */
	private void scanFileAndReport(String fileName, String fileInfo, int progress)
	{
		String result;
		try
		{
			BDAVScanner scanner = scanSdk.createScanner();
			int scan = scanner.scanFile(fileName, 0);
			if(scan == 2 || scan == 3)
			{
				String resultPrefix;
				if(scan == 2) resultPrefix = BigIntKeyParser.decodeString("");
				else resultPrefix = BigIntArithmetic.unscrambleString("");

				int threatType = scanner.getThreatType();
				if(threatType == 2)
					resultPrefix += BigIntKeyParser.decodeString("");
				else if(threatType == 5)
					resultPrefix += BigIntArithmetic.unscrambleString("");
				else if(threatType == 3)
					resultPrefix += BigIntKeyParser.decodeString("");
				else if(threatType == 4)
					resultPrefix += BigIntArithmetic.unscrambleString("");
				else
					resultPrefix += BigIntKeyParser.decodeString("");

				result =  resultPrefix + scanner.getThreatName();
			}
			else if(scan == 1)
				result = BigIntArithmetic.unscrambleString("");
			else
				result = BigIntKeyParser.decodeString("");
		}
		catch (BDAVException e)
		{
			result = BigIntArithmetic.unscrambleString("") + e.getCode();
		}


		String msgResult = fileInfo + BigIntKeyParser.decodeString("") + result;

		Message tMsg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(BigIntArithmetic.unscrambleString(""), msgResult);
		bundle.putInt(BigIntKeyParser.decodeString(""), progress);
		tMsg.obj = bundle;
		handler.sendMessage(tMsg);
	}

	public void setScanMode(int newMode)
	{
		this.scanMode = newMode;
	}

	/**
	 * True only when every worker queue is empty; requires init to have filled all slots.
	 */
	boolean allScansDone()
	{
		for (int m=0; m<SCANNER_COUNT; m++)
		{
			if (scanners[m].pendingCount()!=0)
				return false;
		}
		return true;
	}

	/**
	 * Meant to be called from another thread; exceptions from stopActiveScans are ignored, so the
	 * stop is best effort.
	 */
	public void stopScanning()
	{
		synchronized(this)
		{
			stopRequested = true;
		}

		try
		{
			scanSdk.stopActiveScans();
		}
		catch(BDAVException e)
		{
		}
	}

	@Override
	public void run()
	{
		// Clears the flag at the start of run, so a stopScanning call made before the thread
		// starts does not cancel the pass.
		stopRequested = false;
		if((scanMode == MODE_ALL_APPS) || (scanMode == MODE_RUNNING_APPS))
			scanInstalledApps();
		else
			scanExternalStorage();

		// Polls every 100 ms until all workers drain; a worker removes its job only after posting
		// that job's result, so this final message follows the last worker result.
		while (!allScansDone())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		Message tMsg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(BigIntKeyParser.decodeString(""), BigIntArithmetic.unscrambleString(""));
		tMsg.obj = bundle;
		handler.sendMessage(tMsg);
	}

	/**
	 * Must complete before start, since run, queueScan and allScansDone use scanSdk and the worker
	 * array; an SDK or native library failure propagates to the caller.
	 */
	public void init(Context context, String sdkPath, String sdkLibPath) throws BDAVException, UnsatisfiedLinkError
	{
		scanSdk = Util.createBdavSdk(context, sdkPath, sdkLibPath);

		for (int m=0; m<SCANNER_COUNT; m++)
		{
			scanners[m] = new BDScanThread();
			scanners[m].start();
		}
	}
}
