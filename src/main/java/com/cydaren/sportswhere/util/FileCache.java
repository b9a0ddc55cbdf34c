/*
 * Stores byte arrays and bitmaps as files under the cache folder. Each file is named by
 * FileHelper.getMD5Str of the url or key and sits in a subfolder named after the digest's first
 * character. The SD card check runs once in the constructor. When it reports false, every put is
 * skipped and getBitmap returns null.
 */
package com.cydaren.sportswhere.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache
{
	private static final String TAG = "CYDAREN_FILECACHE";
	private boolean sdCardAvailable;
	private String appCacheFolder;

	
	public FileCache()
	{
		sdCardAvailable = FileHelper.isSDCardAvailable();
		appCacheFolder = FileHelper.getCacheFolder();
		CLog.v(TAG, "cache can use:"+sdCardAvailable);
	}
	
	public void put(String url, byte[] respnse)
	{
		if(!sdCardAvailable)
			return;
		
		String md5 = FileHelper.getMD5Str(url);
		try{
			// For a digest beginning with a, the path is appCacheFolder + a + separator + digest.
			// getBitmap must derive the same path from the same string to find the file.
			File file = new File(appCacheFolder + md5.charAt(0) + File.separatorChar + md5);
			if(file.exists() == false)
				file.createNewFile();
			try (FileOutputStream outputStream = new FileOutputStream(file)) {
				outputStream.write(respnse);
				outputStream.flush();
			}
		}
		catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		
	}
	
	public void putBitmap(String url, Bitmap bmp)
	{
		if(!sdCardAvailable)
			return;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100. The bytes are then written
		// through put under the name derived from the url.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		put(url, b);
	}
	
	public Bitmap getBitmap(String key)
	{
		Bitmap ret = null;
		
		if(!sdCardAvailable)
			return ret;
		
		String md5 = FileHelper.getMD5Str(key);
		File file = new File(appCacheFolder + md5.charAt(0) + File.separatorChar + md5);
		if(file.exists())
		{
	        try (FileInputStream inputStream = new FileInputStream(file)) {
	        	// decodeStream yields null for bytes it cannot decode, so an unreadable file
	        	// counts as a miss.
	        	ret = BitmapFactory.decodeStream(inputStream);
	        	CLog.v(TAG, "hit file cache");
			} catch (FileNotFoundException e) {
				CLog.v(TAG, "file not found: " + key);
			} catch (IOException e) {
				CLog.v(TAG, "close failed: " + key);
			}
		}
		
		return ret;
	}
}
