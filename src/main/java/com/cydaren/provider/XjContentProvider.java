/*
 * Reads lookup lists of sports, zones and the business areas of one zone from a local SQLite
 * database. Each list comes back as an ArrayList whose first entry is a synthetic "all" item with
 * a null id and the localized all string. The constructor runs createDataBase on the shared
 * DatabaseHelper before any query method can use it. Each query then opens a readable database,
 * copies the rows in ID order after the "all" entry, and closes both the cursor and the database.
 */
package com.cydaren.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.model.BusinessArea;
import com.cydaren.sportswhere.model.Sports;
import com.cydaren.sportswhere.model.Zone;

import java.util.ArrayList;

public class XjContentProvider {

	/**
	 * Shared by every query method; close() releases it when the caller is done with this object.
	 */
	DatabaseHelper mDbHelper;
	private Context context;
	
	public XjContentProvider(Context context) {
		this.context = context;
		
		mDbHelper = new DatabaseHelper(context);
		mDbHelper.createDataBase();		
	}
	
	public void close() {
		mDbHelper.close();
	}
	

	
	/**
	 * With rows (1, Running) and (2, Swimming), the result is [all(null), Running(1),
	 * Swimming(2)]; an empty table still yields the single "all" entry.
	 */
	public ArrayList<Sports> getALLSports(){
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(
				"SELECT ID,Name FROM Sports ORDER BY ID", null);
		
		ArrayList<Sports> list = new ArrayList<Sports>();
		Sports all_sports = new Sports();
		all_sports.setId(null);
		all_sports.setName(this.context.getString(R.string.all));
		list.add(0, all_sports);
		
		if (cursor.getCount() > 0) {
			// Rows start at index 1 because index 0 already holds the "all" entry, so each add
			// appends at the end.
			int index = 1;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Sports sport = new Sports();
				sport.setId(cursor.getString(0));
				sport.setName(cursor.getString(1));
				list.add(index++, sport);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		
		return list;
	}
	
	
	public ArrayList<Zone> getALLZone(){
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(
				"SELECT ID,Name FROM Zone ORDER BY ID", new String[] {});
		
		ArrayList<Zone> zone_list = new ArrayList<Zone>();
		
		Zone all_zone = new Zone();
		all_zone.setId(null);
		all_zone.setName(this.context.getString(R.string.all));
		zone_list.add(0, all_zone);
		
		if (cursor.getCount() > 0) {
			int index = 1;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Zone zone = new Zone();
				zone.setId(cursor.getString(0));
				zone.setName(cursor.getString(1));
				zone_list.add(index++, zone);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		
		return zone_list;
	}
	
	public ArrayList<BusinessArea> getBusinessArea(String zone_id){
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		// The zone id is bound as a query argument rather than concatenated into the SQL text.
		Cursor cursor = db.rawQuery(
				"SELECT ID,Name FROM BusinessArea where ZoneID=? ORDER BY ID", new String[] {zone_id});

		ArrayList<BusinessArea> business_list = new ArrayList<BusinessArea>();
		
		BusinessArea business = new BusinessArea();
		business.setId(null);
		business.setName(this.context.getString(R.string.all));
		business_list.add(0, business);
		
		if (cursor.getCount() > 0) {
			int index = 1;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BusinessArea businessArea = new BusinessArea();
				businessArea.setId(cursor.getString(0));
				businessArea.setName(cursor.getString(1));
				business_list.add(index++, businessArea);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		
		return business_list;
	}

}
