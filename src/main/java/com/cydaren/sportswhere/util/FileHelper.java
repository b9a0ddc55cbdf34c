/*
 * Reports whether external storage is mounted, builds the cache folder on it with one subfolder
 * per hex digit, and hashes strings to 32 lowercase hex characters. The same HEX string names the
 * subfolders and spells the hash.
 */
package com.cydaren.sportswhere.util;

import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHelper {
	private static final String CACHE_FOLDER = "sportswhere" + File.separator + "cache" + File.separator;
	private static final String HEX = "0123456789abcdef";

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 缓存目录，以分隔符结尾；其下按MD5首字符分的16个子目录都已建好
	 */
	public static String getCacheFolder() {
		File folder = new File(Environment.getExternalStorageDirectory(), CACHE_FOLDER);
		// Each call checks all 16 subfolders and creates any that are missing; mkdirs also creates
		// the cache folder itself on the first call.
		for (int i = 0; i < HEX.length(); i++) {
			File sub = new File(folder, String.valueOf(HEX.charAt(i)));
			if (!sub.exists())
				sub.mkdirs();
		}
		return folder.getAbsolutePath() + File.separator;
	}

	/**
	 * 32位小写十六进制的MD5
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each digest byte gives two digits, high nibble first; masking with 0xf also
				// drops sign extension, so byte -1 gives "ff".
				sb.append(HEX.charAt((b >> 4) & 0xf));
				sb.append(HEX.charAt(b & 0xf));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
