/*
 * A started service that, while it runs, keeps a near-empty TextView in an overlay window flagged
 * FLAG_SECURE at the top-right of the screen. onCreate builds and adds the window and onDestroy
 * removes it, with the WindowManager and the view held in fields between the two. The service
 * cannot be bound, and the system does not recreate it after killing it.
 */
package com.talsara.safer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class ServiceScreenCapture extends Service
{
	private static final String TAG = ServiceScreenCapture.class.getSimpleName();
	
	/**
	 * Both stay null if onCreate fails before assigning them; onDestroy checks them before
	 * removing anything.
	 */
	private TextView toastView  = null;
    private WindowManager wm    = null;
	
    @Override
    public void onCreate() 
    {
        super.onCreate();

        try
        {	
			WindowManager.LayoutParams paramTV;
			
			// A single space gives the window a small, non-zero size under WRAP_CONTENT.
			toastView = new TextView(this); 
        	toastView.setText(" ");
        	
        	// From API 26, TYPE_APPLICATION_OVERLAY is the overlay type apps may use, and the
        	// added flags keep the window from taking touches or focus. FLAG_SECURE on both
        	// branches has the system treat the window's content as secure, keeping it out of
        	// screenshots and non-secure displays.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        	{ 
                paramTV = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                		WindowManager.LayoutParams.WRAP_CONTENT,
                		WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                		WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                		WindowManager.LayoutParams.FLAG_SECURE |
                		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                		PixelFormat.TRANSLUCENT);
        	} 
        	else 
        	{
                paramTV = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                		WindowManager.LayoutParams.WRAP_CONTENT,
                		WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 
                		WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                		WindowManager.LayoutParams.FLAG_SECURE, 
                		PixelFormat.TRANSLUCENT);
        	}

        	paramTV.gravity = Gravity.RIGHT | Gravity.TOP;
	        	
        	wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        	// Adding an overlay window fails without the overlay permission; the catch below logs
        	// the failure, and the service keeps running without the window.
        	wm.addView(toastView, paramTV);
        } 
        catch(Exception e) 
        {
        	LogHelper.log(TAG, e.toString());
        }
    }

    @Override
    public void onDestroy() 
    {
    	LogHelper.log(TAG, TAG + " destroy");
    	
        super.onDestroy();
        // Skipped when onCreate never assigned the manager or the view; the fields are cleared
        // after removal.
        if( (wm != null) && (toastView != null) )
        {
        	wm.removeView(toastView);
        	toastView = null;
        	wm = null;
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) //android.app.Service
    {
        super.onStartCommand(intent, flags, startId);
        
        // If the process is killed, the system does not restart the service until something starts
        // it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
