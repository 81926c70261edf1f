package com.veltavio.secure.simplestore;

import android.content.Context;

import com.veltavio.secure.map.MAPAgent;

/**
 **************************************************************************************************
 * Secure Storage
 **************************************************************************************************
 */
public class SimpleStore {
	private Context context = null;
	private MAPAgent agent = null;
	
	private static final String TAG = "SimpleStore";
	
	/**
	 * open storage
	 */
	private native boolean s_open(Context context);
	
	/**
	 * close storage
	 */
	private native boolean s_close();
	
	/**
	 * store contents
	 * 
	 * @param String key
	 * @param byte[] value
	 */
	private native boolean s_set(String key, byte[] value);
		
	/**
	 * remove contents
	 * 
	 * @param String key	
	 */
	private native boolean s_del(String key);		
	
	/**
	 * retrive contents
	 * 
	 * @param String key
	 * @param byte[] value
	 */	
	private native int s_get(String key, byte[] value);
	
	/**
	 * load simple-store library
	 * 
	 */
	static {
		try {
			System.loadLibrary("SimpleStore");
		} catch (Exception ex) {
		}	
	}
	
	
	/**
	 * constructor.
	 * 
	 * @param Context context
	 */
	public SimpleStore(Context context) {
		this.context = context;
		
		// The files folder is registered through MAPAgent before s_open runs, so the folder is
		// already in place when the store opens.
		this.agent = new MAPAgent(context);
		this.agent.initialize();
		
		if (!s_open(context)) {
			throw new IllegalStateException("SimpleStore open failed");
		}
	}
		
	/**
	 * close storage
	 * 
	 */
	public synchronized void Close(){
		s_close();
	}
	
	/**
	 * remove contents
	 * 
	 * @param String key
	 * @return boolean return is success
	 */
	public synchronized boolean Del(String key){
		return s_del(key);
	}		
	
	/**
	 * retrive contents
	 * 
	 * @param String key
	 * @return byte[] target
	 */
	public synchronized byte[] Get(String key){
		// s_get fills the buffer and returns the stored byte count. A value longer than the
		// first 4096-byte buffer is read again into a buffer of its size. Only that many bytes
		// are returned; for example, a count of 10 gives a 10-byte array. A count of zero or less
		// gives an empty array, so a missing key looks the same as an empty value.
		byte[] target = new byte[4096];
		
		int size = s_get(key, target);
		if(size > target.length){
			target = new byte[size];
			size = s_get(key, target);
		}
		
		if(size > 0){
			byte[] copy = new byte[size];
			System.arraycopy(target, 0, copy, 0, size);
			return copy;
		} else return new byte[0];
	}

	/**
	 * finalize instance
	 * 
	 */
	@Override
    protected void finalize() {	
		// Closes the native store, then calls MAPAgent.finalize, which has an empty body.
		this.s_close();
		this.agent.finalize();
    }
	
	/**
	 * store contents
	 * 
	 * @param String key
	 * @param byte[] value
	 * 
	 * @return boolean return is success
	 */
	public synchronized boolean Set(String key, byte[] value){
		return s_set(key, value);
	}	
	
}
