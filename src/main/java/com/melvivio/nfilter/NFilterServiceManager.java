/*
 * Manages an external service package from a host context. It checks whether the package or its
 * files are present and compares the installed version with one read from an asset. It copies a
 * bundled APK asset to app storage and launches its install, opens the package's settings, and
 * starts or stops the service with a toast. State lives in instance fields, so readAssetVersion
 * must run before updateIfOutdated, and checkApkFilesExist before computeInstalledMask. The
 * install and settings launches cast the context to Activity.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.ListIterator;

public class NFilterServiceManager {
	private static String	text = "";
	private Context 	context = null;
	/**
	 * Five file paths tested by checkApkFilesExist; installedFlags is sized from this array and
	 * shares its indexes.
	 */
	private String		apkNames[] = {
			StringDecoder.xorDecode(""),
			FlagFileStore.decodeText(""),
			StringDecoder.xorDecode(""),
			FlagFileStore.decodeText(""),
			StringDecoder.xorDecode("")
	};
	private boolean 	installedFlags[] = new boolean[apkNames.length];
	
	/**
	 * -1 until readAssetVersion runs. getInstalledVersionCode gives 0 for a missing package, and 0
	 * < -1 is false, so updateIfOutdated installs nothing before then.
	 */
	private int 	url_versionCode			    = -1;
	private int		existingVersion             = -1;
	private int     installedApkCount           = 0;
	
	public NFilterServiceManager(Context ctx) {
		context = ctx;
	}

	/**
	 * Runnable holding this manager, created as a field initializer before the constructor assigns
	 * context.
	 */
	public Runnable check_upgrade = new ServiceStartTask(this);

	private Context getContext() {
		return context;
	}
	
	private boolean isPackageInstalled(String packagename) {
		List<PackageInfo> pinstances = getContext().getPackageManager().getInstalledPackages(0);
		
		if (pinstances != null) {
			ListIterator<PackageInfo> li = pinstances.listIterator();
	        while(li.hasNext()) {
	        	PackageInfo pi = li.next();
	            String packageName = pi.packageName;
	            if (packageName.equals(packagename)) {
	                return true;
	            }
	        }	
		}
		return false;
	}
	
	
	/**
	 * nFilter가 설치되어 있는지 확인한다.
	 * @return  설치되어있으면 true, 설치되어 있지 않으면 false를 반환한다.
	 */
	public boolean isNfilterInstalled() {
		return isPackageInstalled(StringDecoder.xorDecode(""));
	}

	public static Context getContextOf(NFilterServiceManager manager) {
		return manager.context;
	}
	
	/*
	 * 설치된 nFilter 서비스 어플의 버전을 얻어온다.
	 */
	public int getInstalledVersionCode() {
		// Returns the package's versionCode, or 0 when the package manager reports it missing.
		try {
			int     currentVersionCode;

			currentVersionCode  = getContext()
					.getPackageManager()
					.getPackageInfo(StringDecoder.xorDecode(""), 0).versionCode;

			return currentVersionCode;

		} catch (PackageManager.NameNotFoundException e) {

		}
		
		return 0;
	}
	
	/*
	 * 업데이트가 필요한 경우 자동으로 업데이트를 진행한다.
	 */
	public void updateIfOutdated() {
        // Example: nothing installed gives 0, and an asset version of 5 makes 0 < 5 true, so the
        // APK is installed.
        existingVersion = getInstalledVersionCode();
        if(existingVersion < url_versionCode) {
            installApk();
        }
    }
	
	/*
	 * 설치하고자 하는 nFilter 어플의 버전을 얻어온다.
	 */
	public int readAssetVersion() {
		try {

			InputStream is = getContext().getAssets().open(FlagFileStore.decodeText(""));

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            // Only the first line is parsed. An empty asset gives a null line,
            // Integer.parseInt(null) throws NumberFormatException, and the version becomes 0, as
            // on IOException.
            String first_line = reader.readLine();

            url_versionCode = Integer.parseInt(first_line);

		} catch (IOException e1) {
			url_versionCode = 0;
			e1.printStackTrace();
		} catch (NumberFormatException e) {
            url_versionCode = 0;
        }

        return url_versionCode;
	}
	
	/*
	 * nFilter를 설치한다.
	 */
	public void installApk() {
        String filename = FlagFileStore.decodeText("");

		File install_file = new File( getContext().getFilesDir() + File.separator + filename );

        // The asset is copied in 1024-byte chunks until read returns 0 or -1. The intent below is
        // started even when the copy throws, since the catch only prints the trace.
        try {
            InputStream assetFile = getContext().getAssets().open(filename);
            OutputStream targetFile = getContext().openFileOutput(filename,Context.MODE_WORLD_READABLE);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = assetFile.read(buffer)) > 0) {
                targetFile.write(buffer, 0, length);
            }

            targetFile.flush();
            targetFile.close();
            assetFile.close();

        } catch (IOException e) {
			e.printStackTrace();
		}

        Uri install_uri = Uri.fromFile(install_file);

        Intent intent = new Intent(StringDecoder.xorDecode(""));
        // Request code 0 separates this install's result from the settings screen, which uses 1.
        intent.setDataAndType(install_uri, FlagFileStore.decodeText(""));

        ((Activity) getContext()).startActivityForResult(intent, 0);
    }
	/*
	 * nFilter가 설치된 App Info로 이동한다.
	 */
	public void openAppSettings() {
		Intent intent = new Intent(StringDecoder.xorDecode(""));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts(FlagFileStore.decodeText(""), StringDecoder.xorDecode(""), null)); 
        ((Activity) getContext()).startActivityForResult(intent, 1);
	}
	
	/**
	 * nFilter 서비스를 종료한다.
	 */
	public void requestStop() {
		stopNFilterService();
	}
	
	/**
	 * nFilter 서비스를 시작한다.
	 */
	public void requestStart() {
		startNFilterService();
	}
	
	/**
	 * nFilter 서비스를 종료한다.
	 */
	private void stopNFilterService() {
		// Stop and start each check isServiceRunning first, so a repeated call sends no second
		// intent and shows no second toast.
		if(isServiceRunning()) {
			Intent serviceIntent = new Intent(FlagFileStore.decodeText(""));
			context.stopService(serviceIntent);
			Toast.makeText(context, StringDecoder.xorDecode(""), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * nFilter 서비스를 시작한다.
	 */
	private void startNFilterService()
	{
		if(!isServiceRunning()) {
			Intent serviceIntent = new Intent(FlagFileStore.decodeText(""));
			serviceIntent.putExtra(StringDecoder.xorDecode(""), 2);
			context.startService(serviceIntent);
			Toast.makeText(context, FlagFileStore.decodeText(""), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 서비스가 실행중인지 확인한다.
	 */
	public boolean isServiceRunning() {		
		ActivityManager manager = (ActivityManager)context.getSystemService(FlagFileStore.decodeText(""));
		// Looks at up to 1000 running services and matches either of two class names.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
		for(int i = 0 ; i < services.size() ; i ++) {
			String className = services.get(i).service.getClassName();
			if(className.equals(StringDecoder.xorDecode("")) || className.equals(FlagFileStore.decodeText(""))) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * nFilter 서비스를 설치한다.
	 * 이미 설치되어 있는 경우, 추가 설치를 진행하지 않는다.
	 */
	public boolean ensureInstalled() {
		// Returns whether the package was present before any install, so a call that starts the
		// install still returns false.
		boolean installed = hasNfilterPackage();
		if (!installed)
			installApk();
        return installed;
    }

    public boolean hasNfilterPackage() {
        List<PackageInfo> pinstances = context.getPackageManager().getInstalledPackages(0);
		if (pinstances != null) {
			ListIterator<PackageInfo> li = pinstances.listIterator();
			while(li.hasNext()) {
				PackageInfo pi = li.next();
			    String packageName = pi.packageName;
			    if (packageName.equals(FlagFileStore.decodeText("")) || packageName.equals(
                        StringDecoder.xorDecode(""))) {
			        return true;
			    }
			}	
		}
		return false;
	}
	
	/*
	 * NFilter본체 APK 설치 유무 확인
	 */
	public boolean checkApkFilesExist() {
		boolean exist_flag = false;
		
		// Every flag is rewritten on each call, so a file removed since the last check is cleared.
		for(int counter = 0; counter < apkNames.length; ++counter) {
			File this_apk = new File(apkNames[counter]);
			
			if(this_apk.exists()) {
				installedFlags[counter] = true;
				exist_flag = true;
			} else {
				installedFlags[counter] = false;
			}
		}
		
		return exist_flag;
	}
	
	/*
	 * 존재하는 APK 파일들을 비트 마스크로 반환한다.
	 * (counter 번째 파일이 있으면 2^counter 비트가 켜진다)
	 */
	public int computeInstalledMask() {
		int installedAPK = 0;
		
		// Example: flags true, false, true, false, false give 1 + 4 = 5. With no prior
		// checkApkFilesExist call, all flags are false and the mask is 0.
		for(int counter = 0; counter < installedFlags.length; ++counter) {
			if(installedFlags[counter] == true) {
				installedAPK += (int) Math.pow(2, counter);
			}
		}
		
		return installedAPK;
	}
}
