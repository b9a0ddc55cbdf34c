/*
 * Provides the app's prepacked SQLite database. createDataBase copies a bundled raw resource into
 * the database folder when no file is there yet, and the SQLiteOpenHelper base then opens that
 * file. Call createDataBase before the first getReadableDatabase or getWritableDatabase. Opening
 * first would create an empty database at the same path, and the copy would then be skipped.
 */
package com.cydaren.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cydaren.sportswhere.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The sports database (Sports, Zone, BusinessArea) ships as res/raw/sportswhere and is copied
 * into the app's database folder the first time it is needed.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "CYDAREN_DatabaseHelper";
	private static final String DB_NAME = "sportswhere.db";
	private static final int DB_VERSION = 1;

	private final Context context;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * 如果数据库还不存在，从raw资源复制过去
	 */
	public void createDataBase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		// An existing file is never recopied, so the bundled data is taken only once per install.
		if (dbFile.exists())
			return;
		dbFile.getParentFile().mkdirs();
		// Copying into a side file and renaming it at the end keeps a half-written copy off the
		// real path, so a failed copy is tried again on the next call.
		File tmp = new File(dbFile.getPath() + ".tmp");
		try {
			InputStream in = context.getResources().openRawResource(R.raw.sportswhere);
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			tmp.renameTo(dbFile);
		} catch (IOException e) {
			Log.e(TAG, "copy database: " + e.toString());
			tmp.delete();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// the tables come with the copied database
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
