/*
 * Static helpers for the SDK core: HTTP downloads into the app's private files directory, reading
 * and writing Java properties files there, license loading with a repeating-key XOR, a
 * time-bounded DNS check, date formatting, and an integrity check with one retry. The two download
 * methods share state through static fields: each records the server's date header in serverDate
 * and the HTTP status code in sdkKey, so getServerDate and getSdkKey only reflect the latest
 * download. downloadProperties fetches one property and writes it through storeProperty.
 * loadLicenseFromFile reads a properties file, and createBdavSdk passes its result to
 * BDAVSDK.init.
 */
package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.WindowManager;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVSDK;
import com.dalleria.mvaccine.crypto.BigIntKeyParser;
import com.dalleria.mvaccine.crypto.BigIntArithmetic;
import com.solrelia.smartmedic.CheckIntegrity;
import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class Util
{
	/**
	 * Runs a single blocking name lookup on its own thread so isHostResolvable can stop waiting
	 * after a timeout; the result field is the only state shared between the two threads.
	 */
	public static final class DNSResolver implements Runnable
	{
		// Request information
		private String host = null;

		// Response information
		private InetAddress resolvedAddress = null;

		/**
		 * 
		 * @param host
		 *            The host name to resolve.
		 */
		public DNSResolver(String host)
		{
			this.host = host;
		}

		/**
		 * Called by the DNS resolution thread to indicate it has resolved the
		 * address.
		 */
		public synchronized void setResolvedAddress(InetAddress inetAddress)
		{
			// Synchronized together with getResolvedAddress so the value written by the lookup
			// thread is visible to the thread that joined it.
			resolvedAddress = inetAddress;
		}

		/**
		 * Method that runs the actual DNS resolution in a background thread.
		 */
		@Override
		public void run()
		{
			try
			{
				setResolvedAddress(InetAddress.getByName(this.host));
			} catch (UnknownHostException e)
			{
				// On failure the address stays null, which getResolvedAddress reports to callers
				// as "not resolvable".
				e.printStackTrace();
			}
		}

		/**
		 * If the actual DNS resolution has finished this will return the
		 * resolved address. If it cannot be resolved or if resolving the DNS is
		 * not finished yet it will return null.
		 */
		public synchronized InetAddress getResolvedAddress()
		{
			return resolvedAddress;
		}
	}

	/**
	 * Holds the last HTTP status code seen by downloadFile or downloadFileWithClient, as decimal
	 * text.
	 */
	private static String sdkKey;
	/**
	 * Server date taken from the response header of the most recent download, re-formatted with a
	 * SimpleDateFormat pattern.
	 */
	private static String serverDate;
	/**
	 * XOR secret used by loadLicenseFromFile on both its file and fallback paths.
	 */
	private static String xorKey = "";

	/**
	 * Downloads site + log into getFilesDir() + target and returns that File, or null on any
	 * exception, a length mismatch or a 404. A file written before a mismatch stays on disk.
	 */
	public static File downloadFile(Context context, String site, String log, String target)
	{

		// target is appended with no separator, so it must start with one if it names a file
		// inside the directory.
		String destination = context.getFilesDir().getAbsolutePath() + "";
		File dst, dir;

		dir = new File(destination);
		dir.mkdirs();

		String filename = destination + target;

		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection conn;

		try
		{
			URL url = new URL(site + log);

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod (BigIntArithmetic.text(""));
		    conn.setDoOutput(true);
		    conn.setDoInput(true);
		    conn.setConnectTimeout(3000);
			
			// Only matching HTTPS URLs get a fresh SSLContext; init with nulls uses the platform's
			// default key managers, trust managers and random source. A failure here is printed
			// and the connection keeps its default factory.
			if(conn instanceof HttpsURLConnection && site.contains(BigIntKeyParser.decodeString("")))
			{
				try {
					SSLContext sslcontext = SSLContext.getInstance(BigIntArithmetic.text(""));
					sslcontext.init(null, null, null);
					((HttpsURLConnection) conn).setSSLSocketFactory(sslcontext.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}															
			
			String hdr = conn.getHeaderField(BigIntKeyParser.decodeString(""));
			// The header is parsed with the deprecated Date(String) constructor; a missing header
			// gives null, which throws, and the outer catch turns that into a null return.
			String date = (new SimpleDateFormat(BigIntArithmetic.text(""))).format(new Date(hdr));
			setServerDate(date);

			dst = new File(filename);
			out = new FileOutputStream(dst);
			in = new BufferedInputStream(conn.getInputStream());

			byte[] buf = new byte[1024];
			int n;
			int download_size = 0;

			// Copies in 1 KB chunks, counting bytes so the total can be checked against
			// Content-Length after the loop.
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
				out.flush();
				download_size += n;
				if(Constants.reportProgress)
				{
					if (site.contains(BigIntKeyParser.decodeString("")) || site.contains(BigIntArithmetic.text("")))
					{
						// Progress is reported against getContentLength(), which is -1 when the
						// server sends no length.
						SmartMedicUpdaterImpl.updateProgress("", download_size,	conn.getContentLength());
					}
				}
			}
			if(Constants.debug)
			{
				// Debug message is built but not logged
				BigIntKeyParser.decodeString("");
				String message = BigIntArithmetic.text("") + conn.getResponseCode();
			}

			setSdkKey(Integer.toString(conn.getResponseCode()));			
			
			out.close();in.close();

			// When Content-Length is absent, getContentLength() is -1 and never equals the counted
			// bytes, so such downloads return null even if complete.
			if (download_size != conn.getContentLength()
					|| conn.getResponseCode() == 404) {
				
				out.close();
				in.close();
				return null;
			}
			
			out.close();
			in.close();			
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			try
			{
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return (dst);
	}
	

	/**
	 * Expects at least 12 characters in the form yyyyMMddHHmm followed by anything, and inserts
	 * separator strings between the fields. The hour becomes a 12-hour value: "13" becomes 1, "12"
	 * becomes 0 and then 12, "00" becomes 12. Input shorter than 12 characters throws
	 * StringIndexOutOfBoundsException, and a non-numeric hour throws NumberFormatException.
	 */
	public static String formatDateString(String date)
	{
		StringBuffer sb = new StringBuffer();

		sb.append(date.substring(0, 4));
		sb.append(BigIntArithmetic.text(""));
		sb.append(date.substring(4, 6));
		sb.append(BigIntKeyParser.decodeString(""));
		sb.append(date.substring(6, 8));
		sb.append(BigIntArithmetic.text(""));

		int hour = Integer.parseInt(date.substring(8, 10));
		// The marker is chosen from the 24-hour value before it is reduced below.
		if (hour > 11)
		{
			sb.append(BigIntKeyParser.decodeString(""));
		} else
		{
			sb.append(BigIntArithmetic.text(""));
		}

		if (hour > 11)
			hour -= 12;
		if (hour == 0)
			hour = 12;

		sb.append(hour);
		sb.append(BigIntKeyParser.decodeString(""));
		sb.append(date.substring(10, 12));
		sb.append(BigIntArithmetic.text(""));
		sb.append(date.substring(12));

		return sb.toString();
	}

	/**
	 * Keeps only the first eight characters (year, month, day) with separators; null or empty
	 * input returns an empty string instead of throwing.
	 */
	public static String formatShortDate(String date)
	{
		if (date == null || "".equals(date))
			return "";

		StringBuffer sb = new StringBuffer();

		sb.append(date.substring(0, 4));
		sb.append(BigIntArithmetic.text(""));
		sb.append(date.substring(4, 6));
		sb.append(BigIntKeyParser.decodeString(""));
		sb.append(date.substring(6, 8));

		return sb.toString();
	}

	public static String getCurrentDate()
	{
		String format = BigIntArithmetic.text("");
		SimpleDateFormat f = new SimpleDateFormat(format);
		return f.format(new Date());
	}

	/**
	 * Copies until end of stream and then closes both streams, so callers must not reuse either
	 * one afterwards.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[64 * 640];
		int len;
		while ((len = in.read(buf)) != -1)
		{
			out.write(buf, 0, len);
		}
		out.flush();
		out.close();
		in.close();
	}
	
	/**
	 * Treats key and var as parallel arrays: returns var at the index of the first key equal to
	 * value, or "" when none matches. var must be at least as long as the matched index, and a
	 * null entry in key throws.
	 */
	public static String lookup(String[] var, String[] key, String value)
	{
		int index = -1;
		for(int i = 0;i < key.length;i++)
		{
			if(key[i].equals(value))
			{
				index = i;
				break;
			}
		}
		if(index < 0) return "";
		else return var[index];
	}	

	/**
	 * Loads the license from the properties file under the given path. Falls
	 * back to the built-in license when the file or the property is missing.
	 * 
	 * @param path
	 * @return
	 */
	public static String loadLicenseFromFile(String path)
	{				
		String res = "";
		String filename = path + BigIntArithmetic.text("");
		File f = new File(filename);					
		VLog.log(BigIntKeyParser.decodeString(""), BigIntArithmetic.text("") + f.exists());						
		
		/** If there is a file */
		if (f.exists())
		{							
			Properties props = new Properties();
			try
			{
				FileInputStream fs = new FileInputStream(filename);
				props.load(fs);
				res = props.getProperty(BigIntKeyParser.decodeString(""));		
				VLog.log(BigIntArithmetic.text(""), BigIntKeyParser.decodeString("") + res);
				if(res == null)
				{
					res = Constants.dual_license;
				}				
				/** De-obfuscate the license with the XOR key */	
				byte[] bys = new BigInteger(res,16).toByteArray();				
				byte[] xoredBytes = Util.xor(bys, xorKey.getBytes());						
				res = new String(xoredBytes).trim();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return ("");
			} catch (IOException e)
			{
				e.printStackTrace();
				return ("");
			}
		}
		else {	// If there is no file
			byte[] bys = new BigInteger(Constants.dual_license,16).toByteArray();															
			byte[] xoredBytes = Util.xor(bys, xorKey.getBytes());				
			res = new String(xoredBytes).trim();																								
		}					
		return (res);
	}				
	
	/**
	 * Starts a DNSResolver thread and waits for it: without a timeout when
	 * Constants.testDNS_join_time is below 1, otherwise for that many milliseconds. A lookup that
	 * finishes after the wait is not seen, because the result is checked only once.
	 */
	public static final boolean isHostResolvable(String domain)
	{

		try
		{
			DNSResolver dnsResolver = new DNSResolver(domain);
			Thread t = new Thread(dnsResolver);
			t.start();
			int join_time = Constants.testDNS_join_time;
			if (join_time < 1)
			{
				t.join();
			} else
			{
				t.join(join_time);
			}
			if (dnsResolver.getResolvedAddress() != null)
			{
				return true;
			} else
			{
				return false;
			}
		} catch (Exception e)
		{
			return false;
		} catch (OutOfMemoryError e)
		{
			return false;
		}
	}

	public static String getSdkKey()
	{		
		return sdkKey;
	}
	
	public static String getServerDate()
	{
		return serverDate;
	}	

	/**
	 * Creates the directory if needed and deletes only the plain files directly inside it;
	 * subdirectories and their contents are left in place.
	 */
	public static void clearDirectory(String name)
	{		
		File f = new File(name);
		if (!f.exists())
		{
			f.mkdirs();
		}
		File[] fs = f.listFiles();
		for (File ff : fs)
		{
			if (!ff.isDirectory())
			{
				ff.delete();
			}
		}
	}	

	/**
	 * Both arguments to replaceAll are regular expressions, so special characters in them are not
	 * matched literally.
	 */
	public static String removeMatches(String text)
	{
		String ret = (text.replaceAll(BigIntKeyParser.decodeString(""), ""));	
		String rn = BigIntArithmetic.text("");
		ret = ret.replaceAll(rn, "");
		return (ret);
	}
	
	public static byte[] getMasterKey()
	{		
		return SmartMedicJni.getMasterKey();
	}

	public static void setServerDate(String date)
	{
		serverDate = date;
	}

	public static String getSiteId() {
		return Constants.site_id;
	}

	/**
	 * Deletes a fixed list of file names from the files directory, then any top-level file whose
	 * name contains a given substring; directories are skipped.
	 */
	public static void deleteOldFiles(Context context)
	{
		File f = new File(context.getFilesDir().getAbsolutePath());
		if (!f.exists())
		{
			f.mkdirs();
		}		
		String[] names = {BigIntKeyParser.decodeString(""),
				BigIntArithmetic.text(""), BigIntKeyParser.decodeString(""),
				BigIntArithmetic.text(""), BigIntKeyParser.decodeString(""),
				BigIntArithmetic.text("")};
		for(String i : names)
		{			
			File ff = new File(context.getFilesDir().getAbsolutePath()
					+ File.separator + i);
			if (ff.exists())
			{
				VLog.log(BigIntKeyParser.decodeString(""),
						BigIntArithmetic.text("") + i);
				ff.delete();
			}
		}
		File[] fs = f.listFiles();
		for (File ff : fs)
		{
			if (ff.isDirectory())
			{
				continue;
			}
			if (ff.getName().contains(BigIntKeyParser.decodeString("")))
			{
				VLog.log(BigIntArithmetic.text(""),
						BigIntKeyParser.decodeString("") + ff.getName());
				ff.delete();
			}
		}		
	}

	/**
	 * Returns early when the server URL contains a given marker and a given host does not resolve
	 * in time. Otherwise it fetches a properties resource, falls back to Constants.dual_license
	 * when the property is missing, and writes the value under path through storeProperty. Errors
	 * are only printed.
	 */
	public static void downloadProperties(String path)
	{
		if (Constants.serverUrl.contains(BigIntKeyParser.decodeString(""))
				&& !isHostResolvable(BigIntArithmetic.text("")))
			return;

		InputStream in = null;
		String file = Constants.serverUrl + BigIntKeyParser.decodeString("");
		Properties props = new Properties();
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(file);
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod(BigIntArithmetic.text(""));
		    conn.setDoOutput(true);
		    conn.setDoInput(true);
		    conn.setConnectTimeout(3000);
			
			if(conn instanceof HttpsURLConnection && file.contains(BigIntKeyParser.decodeString("")))
			{
				try {
					SSLContext sslcontext = SSLContext.getInstance(BigIntArithmetic.text(""));
					sslcontext.init(null, null, null);
					((HttpsURLConnection) conn).setSSLSocketFactory(sslcontext.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			

			in = new BufferedInputStream(conn.getInputStream());

			props.load(in);
			String dual = props
					.getProperty(BigIntKeyParser.decodeString(""));						

			VLog.log(BigIntArithmetic.text(""), BigIntKeyParser.decodeString("") + dual);

			if (dual == null)
			{
				dual = Constants.dual_license;
			}

			VLog.log(BigIntArithmetic.text(""), BigIntKeyParser.decodeString("") + dual);
			storeProperty(path, dual);
			in.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					if (Constants.debug)
						e.printStackTrace();
				}
			}
		}
	}


	public static void setSdkKey(String key)
	{		
		sdkKey = key;		
	}

	/**
	 * Tries up to four candidate directories in order: a package-based path, the files directory
	 * with part of its path removed, the native library directory, and a fixed path. It stops at
	 * the first one containing the expected file. If none does, it still returns the last
	 * candidate.
	 */
	public static String resolveDataDir(Context context)
	{
		String path = BigIntArithmetic.text("") + context.getPackageName()
				+ BigIntKeyParser.decodeString("");
		File file = new File(path + BigIntArithmetic.text(""));

		VLog.log(BigIntKeyParser.decodeString(""),
				path + BigIntArithmetic.text("")
						+ file.exists());

		if (!file.exists())
		{
			// String.replace removes every literal occurrence of the given text, not only the
			// first.
			path = context.getFilesDir().getAbsolutePath().replace(BigIntKeyParser.decodeString(""), "")
					+ BigIntArithmetic.text("");
			file = new File(path + BigIntKeyParser.decodeString(""));

			VLog.log(BigIntArithmetic.text(""),
					path + BigIntKeyParser.decodeString("")
							+ file.exists());
		}
		if (!file.exists())
		{
			path = getNativeLibraryDir(context);
			file = new File(path + BigIntArithmetic.text(""));
			VLog.log(BigIntKeyParser.decodeString(""),
					path + BigIntArithmetic.text("")
							+ file.exists());
		}
		if (!file.exists())
		{
			path = BigIntKeyParser.decodeString("");
			file = new File(path + BigIntArithmetic.text(""));
			VLog.log(BigIntKeyParser.decodeString(""),
					path + BigIntArithmetic.text("")
							+ file.exists());
		}
		VLog.log(BigIntKeyParser.decodeString(""),
				BigIntArithmetic.text("") + path);
		return path;
	}

	/**
	 * Stores the flag as "true" or "false" text under one fixed key; getBoolean(Map) reads that
	 * same key.
	 */
	public static void putBoolean(Map map, boolean value)
	{
		String bool = String.valueOf(value);
		map.put(BigIntKeyParser.decodeString(""), bool);
	}

	public static boolean getBoolean(Map map, String data)
	{
		String bool = (String) map.get(data);
		if (bool == null)
			return false;
		// Compares ignoring case, so a missing key or any other text reads as false.
		return BigIntKeyParser.decodeString("").equalsIgnoreCase(bool) ? true : false;
	}
	public static boolean getBoolean(Map map)
	{
		return getBoolean(map, BigIntKeyParser.decodeString(""));
	}

	/**
	 * Same contract as downloadFile but uses Apache HttpClient with a 3 s connect timeout and a 7
	 * s read timeout. When the response has no entity, the returned File was never written and may
	 * not exist.
	 */
	public static File downloadFileWithClient(Context context, String site,
			String log, String target)
	{

		String file = site + log;
		String destination = context.getFilesDir().getAbsolutePath() + "";
		if (Constants.debug)
		{
			// Debug message is built but not logged
			BigIntArithmetic.text("");
			String message = BigIntKeyParser.decodeString("") + destination;
		}

		File dst, dir;

		dir = new File(destination);
		dir.mkdirs();
		if (Constants.debug)
		{
			BigIntArithmetic.text("");
			String message = BigIntKeyParser.decodeString("") + dir.getAbsolutePath();
		}

		String filename = destination + target;

		InputStream in = null;
		OutputStream out = null;

		try
		{
			dst = new File(filename);
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 3000);
			HttpConnectionParams.setSoTimeout(params, 7000);
			HttpGet httpGet = new HttpGet(file);

			HttpResponse response = httpClient.execute(httpGet);

			if (Constants.debug)
			{
				BigIntArithmetic.text("");
				String message = BigIntKeyParser.decodeString("") + response;
			}

			Header[] headers = response.getHeaders(BigIntArithmetic.text(""));
			String date = (new SimpleDateFormat(BigIntKeyParser.decodeString("")))
					.format(new Date(headers[0].getValue()));
			setServerDate(date);

			final HttpEntity entity = response.getEntity();

			if (Constants.debug)
			{
				BigIntArithmetic.text("");
				String message = BigIntKeyParser.decodeString("") + response.getStatusLine().getStatusCode();
			}

			setSdkKey(Integer.toString(response.getStatusLine().getStatusCode()));

			if (entity != null)
			{

				byte[] buf = new byte[1024];
				in = new BufferedInputStream(entity.getContent());
				out = new FileOutputStream(dst);
				int n;
				int download_size = 0;
				while ((n = in.read(buf)) > 0)
				{
					out.write(buf, 0, n);
					out.flush();
					download_size += n;
				}						
				out.close();
				in.close();																

				if(Constants.debug)
				{
					BigIntArithmetic.text("");
					String message = BigIntKeyParser.decodeString("") + entity.getContentLength();
				}

				if(Constants.debug)
				{
					BigIntArithmetic.text("");
					String message = BigIntKeyParser.decodeString("") + download_size;
				}

				// HttpEntity.getContentLength() is negative when the length is unknown, so such
				// responses also return null.
				if (download_size != entity.getContentLength()
						|| response.getStatusLine().getStatusCode() == 404)
				{
					out.close();
					in.close();
					return null;
				}
			}
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			return null;
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			try
			{
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return (dst);
	}
	

	public static String getFormattedDate(String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String date = sdf.format(new Date());
		return (date);
	}

	/**
	 * Loads the license from a properties file under path and initialises a new BDAVSDK with path,
	 * key and that license; native-load and SDK errors go to the caller.
	 */
	public static BDAVSDK createBdavSdk(Context context, String path, String key) throws UnsatisfiedLinkError, BDAVException
	{
		BDAVSDK sdk = new BDAVSDK();
		
		String license = Util.loadLicenseFromFile(path + BigIntArithmetic.text(""));		
		sdk.init(path, key, license);
		return sdk;
	}

	/**
	 * Creates filename as a directory and writes a single fixed-key property holding info into a
	 * file inside it. Each pass of the loop rewrites the whole file; with one key that is a single
	 * write.
	 */
	public static void storeProperty(String filename, String info)
	{
		new File(filename).mkdirs();
		String path = filename + BigIntArithmetic.text("");
		VLog.log(BigIntKeyParser.decodeString(""),
				BigIntArithmetic.text("") + path);

		Properties props = new Properties();
		FileOutputStream fs = null;
		try
		{
			HashMap<String,String> prop = new HashMap<String, String>();
			prop.put(BigIntKeyParser.decodeString(""), info);
			Object[] key = prop.keySet().toArray();
			for (int i = 0; i < prop.size(); i++)
			{
				props.setProperty(key[i].toString(), prop.get(key[i].toString()));
				
				fs = new FileOutputStream(path);			
				try
				{
					props.store(fs, "");
				} catch (IOException e)
				{
					e.printStackTrace();
				} finally
				{
					CompressionUtil.closeStream(fs);
				}
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (fs != null)
			{
				try
				{
					fs.close();
				} catch (Exception e)
				{
					fs = null;
				}
			}
		}
		VLog.log(BigIntArithmetic.text(""),
				BigIntKeyParser.decodeString("")
						+ new File(path).exists());
	}		

	/**
	 * Returns a fixed answer when SmartMedic reports support. Otherwise it picks an architecture
	 * string by substring checks on Build.CPU_ABI, in order, with a default.
	 */
	public static String getCpuArchitecture(Context context)
	{
		if (SmartMedic.isSupported(context))
		{
			return BigIntKeyParser.decodeString("");
		} else
		{
			String arch = android.os.Build.CPU_ABI;

			if (arch.contains(BigIntArithmetic.text("")))
			{
				return BigIntKeyParser.decodeString("");
			}
			else if (arch.contains(BigIntArithmetic.text("")))
			{
				return BigIntKeyParser.decodeString("");
			} else
			{
				return BigIntArithmetic.text("");
			}
		}

	}
	public static String getLicenseKey()
	{
		return Constants.license_key;
	}
	
	public static void closeStream(FileInputStream in)
	{
		if(in!=null){
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the existing properties file if present, merges in every entry of prop, and rewrites
	 * the file after each entry, so the file always holds the merged set. Values must be Strings
	 * or the cast throws. Afterwards it deletes a file named after the site id.
	 */
	public static void storeProperties(Context context, String filename, Map prop)
	{
		String destination = context.getFilesDir().getAbsolutePath()+"";
		new File(destination).mkdirs();
		String path = destination + filename +BigIntArithmetic.text("");
		File f = new File(path);
		Properties props = new Properties();
		FileOutputStream fOut = null;
		FileInputStream in = null;
		try
		{
			if(f.exists())
			{
				in = new FileInputStream(path);
				props.load(in);
			}
			Object[] key = prop.keySet().toArray();
			for (int i = 0; i < prop.size(); i++)
			{
				props.setProperty(key[i].toString(), (String) prop.get(key[i].toString()));
				fOut = new FileOutputStream(path);
				try
				{
					props.store(fOut, "");
				} catch (IOException e)
				{
					e.printStackTrace();
				} finally
				{
					CompressionUtil.closeStream(fOut);
				}


			}
			f = new File(destination + getSiteId() + BigIntKeyParser.decodeString(""));
			if(f.exists())f.delete();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try {
				if(in != null) in.close();
				if(fOut != null) fOut.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * FLAG_SECURE stops the window from appearing in screenshots and non-secure displays.
	 */
	public static void setSecureWindow(Activity activity)
	{
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);					
	}
	
	public static void closeStream(FileOutputStream out)
	{
		if(out!=null){
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Returns the file's contents as a Properties map, or an empty one when the file is missing or
	 * unreadable; no failure reaches the caller.
	 */
	public static Map loadProperties(Context context, String filename)
	{
		String destination = context.getFilesDir().getAbsolutePath()+"";
		new File(destination).mkdirs();
		String path = destination + filename +BigIntKeyParser.decodeString("");
		File f = new File(path);

		FileInputStream in  = null;
		Properties props = new Properties();
		try
		{
			if(!f.exists())
			{
				VLog.log(BigIntArithmetic.text(""), path+BigIntKeyParser.decodeString(""));
			}else{
				in = new FileInputStream(path);
				props.load(in);
			}
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if(in !=null)in.close();
			} catch (Exception e)
			{
				in = null;
			}
		}
		return props;
	}
	
	/**
	 * Joins lines without any separator, so line breaks are lost, and reads with the platform's
	 * default charset.
	 */
	public static String readFileContent(File file) throws Exception{
	    FileInputStream fis = new FileInputStream(file);

	    // Construct BufferedReader from InputStreamReader
	    BufferedReader br = new BufferedReader(new InputStreamReader(fis));

	    String line = null;
	    StringBuilder stringBuilder = new StringBuilder();
	    while ((line = br.readLine()) != null) {
	        stringBuilder.append(line);
	    }
	    br.close();
	    return stringBuilder.toString();
	                
	}
	
	// XOR of the input with the repeated secret
	public static byte[] xor(final byte[] input, final byte[] secret) {
	    final byte[] output = new byte[input.length];
	    int spos = 0;
	    for (int pos = 0; pos < input.length; ++pos) {
	        output[pos] = (byte) (input[pos] ^ secret[spos]);
	        if (spos >= secret.length - 1) {
	            spos = 0;
	        }
	        ++spos;
	    }
	    return output;
	}	

	/**
	 * filename is used as a full path, not relative to the files directory, which is only created.
	 * Returns null when the key is absent or the file cannot be read.
	 */
	public static String readProperty(Context context, String filename, String key) {
		String destination = context.getFilesDir().getAbsolutePath()+"";
		new File(destination).mkdirs();
		File f = new File(filename);
		
		FileInputStream in  = null;
		Properties props = new Properties();
		try
		{
            in = new FileInputStream(filename);
			props.load(in);
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if(in !=null)in.close();
			} catch (Exception e)
			{
				
			}
		}
		return props.getProperty(key);		
	}

	/**
	 * Returns null below API level 9, where ApplicationInfo.nativeLibraryDir does not exist.
	 */
	public static String getNativeLibraryDir(Context context) {    
		String nativeLibraryDir = null;
		if (Build.VERSION.SDK_INT >= 9) {
		    ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
		    nativeLibraryDir = info.nativeLibraryDir + "";
		}			
		return nativeLibraryDir;
	}	

	/**
	 * Skipping the check counts as a pass. Otherwise one failed verification causes a retry: a
	 * given file in the files directory is made owner-writable, a flag is saved, SmartMedic is
	 * reset, and the second result replaces the first. Exceptions during the retry leave it false.
	 */
	public static boolean verifyIntegrity(Context context, boolean check_integrity)
	{		
		boolean pass = false;
		if(!check_integrity) return !check_integrity;
		
		try {
			pass = CheckIntegrity.verify(context, check_integrity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		VLog.log(BigIntArithmetic.text(""), BigIntKeyParser.decodeString("") + pass);	

		// Retry once after making the file writable and resetting
		if(!pass)
		{
			boolean pass2 = false;
			try {
				VLog.log(BigIntArithmetic.text(""), BigIntKeyParser.decodeString(""));
				String destination = context.getFilesDir().getAbsolutePath()+"";
				File file = new File(destination+BigIntArithmetic.text(""));
				if(file.exists() && !file.canWrite())
				{
					file.setWritable(true, true);
				}

				SmartMedic.saveFlag(context, BigIntKeyParser.decodeString(""));
				SmartMedic.reset(context);
				pass2 = CheckIntegrity.verify(context, check_integrity);
			} catch (Exception e) {}

			pass = pass2;
			VLog.log(BigIntArithmetic.text(""), BigIntKeyParser.decodeString("")+pass2);
		}						
		return pass;
	}

	/**
	 * Appends srcFile to destFile rather than overwriting it. copyStream already closes both
	 * streams, so the closes in finally repeat that.
	 */
	public static void copyFile(File srcFile, File destFile) {

		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(srcFile);
			os = new FileOutputStream(destFile, true);
			Util.copyStream(is, os);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CompressionUtil.closeStream(is);
			CompressionUtil.closeStream(os);
		}
	}
	
}
