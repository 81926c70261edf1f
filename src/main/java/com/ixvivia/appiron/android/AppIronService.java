/*
 * A started service runs a background daemon thread that repeatedly calls AppIron.authApp against
 * a target URL, records the result code in the AppIron singleton and, on "0000", also its session
 * id and token, then sends them to the caller's Messenger. All settings come from the extras of
 * the last intent passed to onStart. A screen receiver registered in onCreate halts the loop on
 * screen off and starts a fresh thread from the saved intent on screen on. The loop ends when
 * halted or when its minute-resolution deadline passes; only the deadline case asks AppIron to
 * stop the service.
 */
package com.ixvivia.appiron.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppIronService extends Service {
	private static final String TAG = "AppIronService";

	private AppIronThread thread = null;
	private Intent intent = null;
	
	/**
	 * Screen off only clears the running flag, so the thread finishes its current sleep and exits;
	 * screen on replaces any thread with a new one.
	 */
	private BroadcastReceiver screenLockReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        
	    	if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

	    		if(thread != null) {
					thread.stopService();
	    		}
				
				thread = null;
	        }
	        
	    	else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){

				if(thread != null) {
					thread.stopService();
					thread.interrupt();
				}
				// Before any onStart the saved intent is null, so the thread gets no URL and its
				// loop is skipped.
				thread = createThread();
				thread.start();

	        }
	    }
	};
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private static class AppIronThread extends Thread {
		private boolean running = false;
		private int interval;
		private String url;
		private Context context;
		private int timeout;
		private Messenger messenger;

		private boolean isRunning() {
			return this.running;
		}
		
		private void setInterval(int interval) {
			this.interval = interval;
		}
		
		private void setTimeout(int timeout) {
			this.timeout = timeout;
		}
		
		private void setUrl(String url) {
			this.url = url;
		}
		
		private void setContext(Context ctx) {
			this.context = ctx;
		}
		
		private void stopService() {
			this.running = false;
		}
		
		/**
		 * Formats the local time as a yyyyMMddHHmm number, dropping seconds, so comparisons work
		 * per minute; returns 0 if parsing fails.
		 */
		private long currentTime() {
	        Date currentDate = new Date();
	        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
	        try {
	             long dateExt = Long.parseLong(df.format(currentDate));
	             
	             return dateExt;
	        }catch(Exception e) {
	            e.printStackTrace();
	        }
	        
	        return 0;
		}
		
		/**
		 * Adds gap seconds to now and formats the same way; for example, a gap of 1800 gives the
		 * minute 30 minutes ahead, and the fields run from most to least significant so the
		 * numbers compare in time order.
		 */
		private long toFinishedTime(int gap) {
			Date currentDate = new Date();
	        Calendar cal = Calendar.getInstance();          // 캘린더 getInstance
	        cal.setTime(currentDate);                       // 현재 날짜/시간 등 셋팅
	        cal.add(Calendar.SECOND, gap);                     // 초 더하기
	        Date myDate = cal.getTime();                    // 현재 날짜/시간에서 gap초 더한 시간
	        
	        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
	        try {
	             long dateExt = Long.parseLong(df.format(myDate));
	             
	             return dateExt;
	        }catch(Exception e) {
	            e.printStackTrace();
	        }
	        
	        return 0;
		}
		
		private void internalRun() {
			// Without a URL running stays false and no authentication is attempted.
			if(url != null) {
				running = true;
			}
			
			AppIron g = AppIron.getInstance(this.context);
			long finishTime = toFinishedTime(timeout);
			long now = currentTime();
			// Equal minutes still pass the check, so the last round can start up to a minute past
			// the exact deadline.
			while(running &&  (now <= finishTime)) {
				String code = g.authApp(this.url);
				
				// Session id and token change only on "0000", so a failing round reports the last
				// successful values.
				g.setSCode(code);
				if(code.equals("0000")) {
					g.setSSessionId(g.getSessionId());
					g.setSToken(g.getToken());
				}
				
				String[] report = new String[2];
				report[0] = g.getSSessionId();
				report[1] = g.getSToken();
				
				Message msg = new Message();
				// The code must be numeric: "0000" gives what 0, while a non-numeric code throws
				// NumberFormatException and ends the thread.
				msg.what = Integer.parseInt(code);
				msg.obj = report;
				
				try {
					messenger.send(msg);
				} catch (RemoteException e) {
				}
				
				try {
					// Milliseconds: AppIron.startService multiplies its seconds by 1000 before
					// storing the extra; an interrupt cuts the sleep short.
					Thread.sleep(interval);
				} catch (Exception e) {
				}
				
				now = currentTime();
			}
			
			running = false;
			
			// Reached only when the loop ran past its deadline, not after a screen-off or
			// onDestroy halt.
			if(now > finishTime) {
				AppIron.getInstance(context).stopService();
			}
		}
		
		@Override
		public void run() {
			internalRun();
		}

		public void setMessenger(Messenger messenger) {
			this.messenger = messenger;
		}
	}
	
	/**
	 * Missing extras keep the defaults shown below.
	 */
	private AppIronThread createThread() {
		AppIronThread thread = new AppIronThread();
		
		thread.setContext(super.getApplicationContext());
		
		Messenger mHandler = null;
		String target = null;
		int interval = 60;
		int timeout = 1800;
		
		Bundle b = this.intent != null ? this.intent.getExtras() : null;
		
		if(b != null) {
			target = b.getString("appiron.authapp.url");
			interval = b.getInt("appiron.authapp.interval", interval);
			timeout = b.getInt("appiron.authapp.timeout", timeout);
			mHandler = b.getParcelable("appiron.authapp.callbackhandler");
		}
		
		thread.setTimeout(timeout);
		thread.setInterval(interval);
		
		thread.setDaemon(true);
		thread.setUrl(target);
		thread.setMessenger(mHandler);
		
		return thread;
	}
	
	@Override
	public void onCreate() {
		// Screen on and off broadcasts are received only by receivers registered at runtime, so
		// this is done here rather than in a manifest.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		 
		registerReceiver(screenLockReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in onCreate.
		unregisterReceiver(screenLockReceiver);
		
		if(thread != null) {
			thread.stopService();
			thread.interrupt();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if(intent == null) {
			return;
		}
		
		this.intent = intent;
		
		// While a thread is alive a new start only saves the intent; its settings take effect when
		// a thread is next created.
		if(thread == null || !thread.isAlive()) {
			thread = createThread();
		}
		
		if(!thread.isAlive()) {
			try {
				thread.start();
			} catch (Exception e) {
			}
		}
	}
}
