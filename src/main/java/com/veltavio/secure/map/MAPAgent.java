/*
 * Loads the SimpleStore native library and, once initialize is called, passes the app's private
 * files directory to native code. The default shared preferences are fetched in the constructor.
 */
package com.veltavio.secure.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 **************************************************************************************************
 * Secure Storage for Android
 **************************************************************************************************
 */
public class MAPAgent {
	private static final String TAG = "MAPAgent";
	
	private Context context = null;
	private SharedPreferences preferences = null;
	private String filesPath = null;
	
	/**
	 * Constructor
	 * 
	 */
	public MAPAgent(Context context){
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Initialize
	 * 
	 */
	public void initialize(){
		// The absolute path is cached in filesPath and handed to native registerFolder.
		this.filesPath = this.context.getFilesDir().getAbsolutePath();
		
		this.registerFolder(this.filesPath);
	}
	
	/**
	 * finalize
	 * 
	 */
	@Override
	public void finalize(){		
	}
	
	/**
	 * native interface
	 * 
	 */
	static {
		try {
			System.loadLibrary("SimpleStore");
		} catch (Exception ex) {
		}	
	}
	private native void registerFolder(String path);	
	private native void register(MAPAgent agent);
	private native void unregister();		
}
