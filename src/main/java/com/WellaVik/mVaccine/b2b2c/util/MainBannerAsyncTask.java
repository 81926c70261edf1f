/*
 * Downloads a banner properties file on a worker thread, then reads three properties from it on
 * the UI thread. A numeric version goes to AppConfig.applyConfigCode, the link text is parsed into
 * StringTriple entries in Global.mainBtmBanners, and the banner names are checked by
 * BannerFileChecker. If the files are cached, bitmaps are loaded from the cache directory and
 * passed to listener.onSetBannerImage; if not, the listener is asked to start a download.
 * onPreExecute must create properties and bannerUrl before doInBackground uses them.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.solrelia.smartmedic.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * <p> 배너 이미지를 다운한다.
 */
public final class MainBannerAsyncTask extends AsyncTask<Integer, Integer, Properties> {

	private static String logTag=""; 


	private InputStream inputStream						= null;
	private URL bannerUrl								= null;
	private HttpURLConnection connection				= null;
	/**
	 * Created in onPreExecute and filled by downloadProperties, which returns this same object.
	 */
	private Properties properties						= null;
	/**
	 * Stays -1 until a response code has been read.
	 */
	private int responseCode							= -1;
	private BufferedInputStream bufferedInputStream		= null;
	private String bannerUrlString						= "";
	private Context context								= null;
	/**
	 * When null, setBannerImages returns without doing anything.
	 */
	private BannerListener listener						= null;
	/**
	 * These three fields are set from the downloaded properties in onPostExecute.
	 */
	private String bannerLinkUrl						= null;
	private String bannerNames							= null;
	private String bannerVersion						= null;


	/**
	 * <p> 콜백 리스너 설정 
	 * @param listener BannerListener 객체
	 * @param context Context
	 */
	public MainBannerAsyncTask(BannerListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	/** 다운로드된 배너문자열에서 배너1,배너2 이미지명을 분리한다 */
	private String[] splitBannerNames(String names){
		// A null or empty input gives null, not an empty array.
		if(names == null || names.equalsIgnoreCase("")){
			return null;
		}
		else
			return names.split(AppConfig.decode(""));
	}

	/**
	 * 배너 이미지 파일을 Bitmap 으로 변환한다.
	 * @param filename 배너 파일명
	 * @return Bitmap
	 */
	private Bitmap loadBitmap(String filename)
	{
		File file = new File(filename);

		if (file.exists())
		{
			// decodeFile can also return null, so the caller may add null entries.
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}

		return null;
	}

	/** 배너 정보가 담긴 설정 파일을 내려받아 읽는다 */
	private Properties downloadProperties() {
		try
		{
			connection = (HttpURLConnection) bannerUrl.openConnection();
			connection.setDoInput(true);
			connection.connect();

			responseCode = connection.getResponseCode();
			// Only HTTP 200 loads the file; any other code is logged and returns null, which makes
			// onPostExecute skip all of its work.
			if(responseCode == HttpURLConnection.HTTP_OK){
				inputStream = connection.getInputStream();
				bufferedInputStream  = new BufferedInputStream(inputStream);
				BufferedReader in = new BufferedReader(new InputStreamReader(bufferedInputStream));
				// Parses key=value lines; the reader uses the platform's default charset.
				properties.load(in);
				bufferedInputStream.close();
				inputStream.close();
			}else{
				VLog.log(logTag, new StringBuilder().insert(0, AppConfig.decode("")).append(responseCode).toString());
				return null;
			}
		}
		catch(IOException e){
			e.printStackTrace();
			VLog.log(logTag, StringTriple.xorDecode(""));
			// On an IOException it disconnects and returns null, the same result as a non-200
			// response.
			if(connection != null)
				connection.disconnect();
			return null;
		}
		return properties;
	}

	private void setBannerImages(String bannerType, String[] bannerNames){
		if(listener == null)
			return;

		// A null or empty name array leaves the images as they are.
		if(bannerNames == null || bannerNames.length < 1)
			return;

		boolean bRet = BannerFileChecker.checkFiles(context, bannerNames);
		VLog.log(logTag, new StringBuilder().insert(0, AppConfig.decode("")).append(bannerType).append(StringTriple.xorDecode("")).append(bRet).toString());
		ArrayList arrBanner  = new ArrayList<Bitmap>();
		// When the cached files are incomplete, the download is handed to the listener and no
		// bitmaps are set on this pass.
		if(bRet == false){
			//배너 파일 다운로드
			listener.onExeBannerDownloadAsyncTask(bannerType, bannerNames);
			return;
		}

		for(String s : bannerNames){
			// Each path is the cache directory path joined directly to the name; two names give
			// two bitmaps, in the same order.
			Bitmap map = loadBitmap(new StringBuilder().insert(0, context.getCacheDir().getAbsolutePath()).append("").append(s).toString());
			arrBanner.add(map);
		}
		listener.onSetBannerImage(bannerType, arrBanner);
	}

	/**
	 * Splits the text into entries with one decoded separator, then splits each entry with
	 * another. An entry with three or more parts becomes a StringTriple of its first three parts;
	 * for example, four parts keep the first three. An entry with two parts or fewer is dropped.
	 */
	private void parseBanners(String arg_strBanners){
		String [] arrBanners = null;

		// Returning before the clear keeps the banners from the previous download when the link
		// property is missing.
		if(arg_strBanners == null)
			return;

		arrBanners = arg_strBanners.split(AppConfig.decode(""));
		String [] arrValues = null;
		if(Global.mainBtmBanners !=null) {
			// Cleared first, so the list holds only banners from this download.
			Global.mainBtmBanners.clear();
		}
		for(String str_temp : arrBanners){
			arrValues= str_temp.split(StringTriple.xorDecode(""));
			if(arrValues.length > 2) {
				StringTriple e = new StringTriple(arrValues[0], arrValues[1], arrValues[2]);
				Global.mainBtmBanners.add(e);
			}
		}
	}
	@Override
	protected Properties doInBackground(Integer... params) {
		// The params are ignored; all input comes from the fields set in onPreExecute.
		return downloadProperties();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Properties result) {
		super.onPostExecute(result);

		// A null result means the download failed, and no field or listener is touched.
		if(result != null){
			// getProperty returns null for a missing key; the checks below allow for that.
			bannerVersion = result.getProperty("");
			bannerNames = result.getProperty(AppConfig.decode(""));
			bannerLinkUrl = result.getProperty(StringTriple.xorDecode(""));

			VLog.log(logTag, new StringBuilder().insert(0, AppConfig.decode("")).append(bannerVersion).toString());
			VLog.log(logTag, new StringBuilder().insert(0, StringTriple.xorDecode("")).append(bannerNames).toString());
			VLog.log(logTag, new StringBuilder().insert(0, AppConfig.decode("")).append(bannerLinkUrl).toString());

			if(bannerVersion != null && !bannerVersion.equalsIgnoreCase("")){
				try{
					int version = Integer.parseInt(bannerVersion);
					AppConfig.applyConfigCode(context, version);
				}catch(NumberFormatException ne){
					// A non-numeric version skips only applyConfigCode; banner parsing and images
					// still go ahead.
					ne.printStackTrace();
				}
			}
			// Fills Global.mainBtmBanners before the images are handed to the listener.
			parseBanners(bannerLinkUrl);
			//배너 이미지 설정
			setBannerImages(StringTriple.xorDecode(""), BannerFileChecker.splitNames(bannerNames));
		}

	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the Properties object and the URL exist
		// before downloadProperties reads them.
		super.onPreExecute();
		//배너 URL
		properties = new Properties();
		try {
			bannerUrl = new URL(bannerUrlString);
		} catch (MalformedURLException e) {
			// On a malformed URL, bannerUrl keeps its null value.
			e.printStackTrace();
		}

	}
}
