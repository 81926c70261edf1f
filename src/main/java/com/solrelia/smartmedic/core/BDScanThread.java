/*
 * Worker thread that owns a FIFO queue of scan jobs held in four parallel lists (path, scanner,
 * package name, scan id). The lists must stay index-aligned. Producers call enqueue or
 * enqueueWithListener from another thread. run wakes every 100 ms and, when the queue is
 * non-empty, scanNext scans the head with its BDAVScanner. It reports the verdict to the listener
 * and, as a Bundle message, to the handler, then removes the head. pendingCount is the only way
 * producers see whether the worker is idle.
 */
package com.solrelia.smartmedic.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVScanner;
import com.dalleria.mvaccine.crypto.SecureChannel;
import com.dalleria.mvaccine.crypto.ServerResponse;
import com.solrelia.smartmedic.OnScanListener;

import java.util.ArrayList;

public final class BDScanThread extends Thread
{
	/**
	 * Loop condition for run; the thread exits only once this becomes false.
	 */
	boolean running = true;
	int scanCount = 0;
	ArrayList paths = new ArrayList();
	ArrayList scanners = new ArrayList();
	ArrayList packageNames = new ArrayList();
	ArrayList scanIds = new ArrayList();
	/**
	 * Handler and listener hold the last values passed to the enqueue methods; each call replaces
	 * them, so they apply to every queued job, not only the one enqueued with them.
	 */
	Handler handler;
	OnScanListener listener;

	BDScanThread()
	{
	}

	/**
	 * Drops index 0 from all four lists together so they stay aligned; requires a non-empty queue.
	 */
	synchronized void removeFirstEntry()
	{
		paths.remove(0);
		scanners.remove(0);
		packageNames.remove(0);
		scanIds.remove(0);
	}

	synchronized void enqueue(String path, BDAVScanner scanner, String packageName, int scanId, Handler handler)
	{
		this.paths.add(path);
		this.scanners.add(scanner);
		this.packageNames.add(packageName);
		this.scanIds.add(scanId);
		this.handler = handler;
	}

	synchronized void enqueueWithListener(String path, BDAVScanner scanner, String packageName, int scanId, OnScanListener listener)
	{
		this.paths.add(path);
		this.scanners.add(scanner);
		this.packageNames.add(packageName);
		this.scanIds.add(scanId);
		this.listener = listener;
	}

	/**
	 * Reads and scans the head without holding the lock and removes it only after reporting, so
	 * pendingCount stays nonzero while the job runs; returns false when the queue is empty.
	 */
	boolean scanNext()
	{
		String path;
		int scan;
		String result, msgResult;

		if (!paths.isEmpty() && !scanners.isEmpty())
		{
			path = (String) paths.get(0);
			BDAVScanner scanner = (BDAVScanner) scanners.get(0);
			String packageName = (String) packageNames.get(0);
			Integer scanId = (Integer) scanIds.get(0);

			scanCount++;
			try
			{
				scan = scanner.scanFile(path, 0);
			}
			catch (BDAVException e)
			{
				// An SDK exception is mapped to code 1, so it is reported with the same string as
				// a code 1 result rather than with an error code.
				scan = 1;
				e.printStackTrace();
			}

			if(scan == 2 || scan == 3)
			{
				String resultPrefix;
				if(scan == 2) resultPrefix = SecureChannel.unscrambleString("");
				else resultPrefix = ServerResponse.unscrambleString("");

				int threatType = scanner.getThreatType();
				if(threatType == 2)
					resultPrefix += SecureChannel.unscrambleString("");
				else if(threatType == 5)
					resultPrefix += ServerResponse.unscrambleString("");
				else if(threatType == 3)
					resultPrefix += SecureChannel.unscrambleString("");
				else if(threatType == 4)
					resultPrefix += ServerResponse.unscrambleString("");
				else
					resultPrefix += SecureChannel.unscrambleString("");

				result =  resultPrefix + scanner.getThreatName();
			}
			else if(scan == 1)
				result = ServerResponse.unscrambleString("");
			else
				result = SecureChannel.unscrambleString("");

			msgResult = packageName + ServerResponse.unscrambleString("") + result;

			if (this.listener != null)
			{
				// The listener receives an empty string when the result equals one particular
				// string, and otherwise receives a prefix followed by the result.
				if (!result.equalsIgnoreCase(SecureChannel.unscrambleString("")))
				{
					this.listener.onScanResult(path, ServerResponse.unscrambleString("") + result);
				}
				else
					this.listener.onScanResult(path, "");

			}
			// When both a listener and a handler are set, each is notified for the same job.
			if (this.handler != null)
			{
				Message tMsg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString(SecureChannel.unscrambleString(""), msgResult);
				// scanId carries whatever the producer passed; AVScanThread passes its percent
				// progress here.
				bundle.putInt(ServerResponse.unscrambleString(""), scanId);
				tMsg.obj = bundle;
				handler.sendMessage(tMsg);
			}
			removeFirstEntry();

			SecureChannel.unscrambleString("");
			new StringBuilder().insert(0, ServerResponse.unscrambleString("")).append(msgResult).toString();

			return true;
		}
		return false;
	}

	synchronized int pendingCount()
	{
		return paths.size();
	}

	@Override
	public void run()
	{
		while (running)
		{
			try
			{
				sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// At most one job is processed per 100 ms wake-up, so n queued jobs take at least
			// n*100 ms plus scan time.
			if (pendingCount() > 0)
			{
				scanNext();
			}
		}
	}
}
