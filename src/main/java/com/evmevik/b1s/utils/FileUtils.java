/*
 * Static file helpers: one makes sure a directory path exists, and one recursively copies a
 * directory tree into an existing target directory.
 */
package com.evmevik.b1s.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private static String logTag = FileUtils.class.toString();

	private FileUtils(){
	}
	
	/**
	 * Creates any missing parent directories, then returns the File for the path whether or not
	 * creation succeeded.
	 */
	public static File ensureDirectory(String path) {
		File _filePath = new File(path);
		if (_filePath.exists() == false) {
			_filePath.mkdirs();
		}
		return _filePath;
	}

	public static void copyDirectory(File sourceLocation, File targetLocation)
	{
		// Subdirectories are created in the target and then copied recursively, so the target's
		// layout mirrors the source's.
		for (File f : sourceLocation.listFiles()) {
			File target = new File(targetLocation.getAbsolutePath() + File.separator + f.getName());
			if (f.isDirectory()) {
				target.mkdir();
				copyDirectory(f, target);
			}
			else {
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try {
					fis = new FileInputStream(f);
					// Opening the output stream replaces an existing target file's contents; data
					// then moves in 4096-byte chunks until read returns -1.
					fos = new FileOutputStream(target);
					
					byte[] buf = new byte[4096];
					int i;
					while ((i = fis.read(buf)) != -1) {
						fos.write(buf, 0, i);
					}
				} 
				catch(Exception e) {
					LogUtils.logException(logTag, "Exception : " + e, e);
					throw new RuntimeException("Could not copy " + f.getAbsolutePath(), e);
				}
				finally {
					try {
						if (fis != null) fis.close();
						if (fos != null) fos.close();
					} 
					catch (IOException e) {
						LogUtils.logException(logTag, "IOException : " + e, e);
					}
				}
			}


		}
	}
}
