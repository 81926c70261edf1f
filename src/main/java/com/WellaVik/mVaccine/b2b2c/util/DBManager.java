/*
 * Keeps a single shared SQLite helper for a table of app entries, each row holding five string
 * columns, with column 2 compared against package names. Every query method first calls
 * openDatabase, which stores the writable handle in the shared database field. Only execSQL closes
 * that handle again by itself. The read methods turn each row into a map of five values.
 * renewalVList asks the PackageManager about each listed package and deletes the rows of any it
 * cannot find. All SQL text and map keys come from AppConfig.decode and BuildInfo.decode.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DBManager extends SQLiteOpenHelper {

	/**
	 * Tag passed to every VLog.log call here; this class never reassigns it.
	 */
	private static String logTag="";

	/**
	 * Last handle returned by openDatabase; closeDatabase closes this one.
	 */
	private SQLiteDatabase database;
	/**
	 * The one shared helper, created on the first getInstance call.
	 */
	private static DBManager instance = null;

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	/**
	 * Synchronized so concurrent callers set the field one at a time; getWritableDatabase hands
	 * back the open handle, or reopens it after closeDatabase.
	 */
	private synchronized SQLiteDatabase openDatabase() {

		this.database = this.getWritableDatabase();

		return database;
	}

	/**
	 * DBManager를 생성한다
	 * @param context Context
	 * @param name DB file name
	 * @param factory CursorFactory
	 * @param version DB 버전
	 * @return DBManger instance
	 */
	public static synchronized DBManager getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		// Only the first call's name, factory and version take effect; later calls get the
		// existing instance whatever they pass.
		if (instance == null)
		{
			instance = new DBManager(context, name, factory, version);
		}
		return instance;
	}

	/**
	 * Walks every row and returns true on the first one whose column 2 equals pkgName; a null
	 * pkgName throws inside the try, which is caught, so the result stays false.
	 */
	public boolean checkVList(String pkgName){
		boolean result = false;

		SQLiteDatabase db = openDatabase();

		Cursor c = db.rawQuery(AppConfig.decode(""),null);
		// A null cursor or an empty table means no match, so it returns before any cursor
		// movement.
		if(c == null || c.getCount() == 0)
			return false;
		// The do-while reads before it moves, so the cursor must already sit on the first row.
		c.moveToFirst();

		try{
			do{
				if(pkgName.equals(c.getString(2)) || c.getString(2).equals(pkgName)){
					result = true;
					return result;
				}

			}while(c.moveToNext());

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The finally block also runs when the loop returns early on a match, so the cursor is
			// closed in that case too.
			if(c != null && !c.isClosed())
				c.close();
		}

		return result;
	}

	/**
	 * Later calls still work because openDatabase reopens the handle.
	 */
	public synchronized void closeDatabase() {
		if (database != null)
		{
			database.close();
		}
	}

	public void deleteVList(String pkgName){
		SQLiteDatabase db = openDatabase();

		// The statement is built by putting pkgName, as given, between two decoded fragments.
		db.execSQL(new StringBuilder().insert(0, BuildInfo.decode("")).append(pkgName).append(AppConfig.decode("")).toString());
	}

	/** Database 에 쿼리 실행 */
	public void execSQL(String sql) {
		// Unlike the other methods, this one closes the shared handle right after running the
		// statement.
		this.openDatabase().execSQL(sql);
		this.closeDatabase();
	}

	/**
	 * Builds one HashMap per row from columns 0 through 4. With no rows it returns an empty list,
	 * never null. For example, three rows give three maps, and the last log shows 3.
	 */
	public ArrayList getVList(){
		VLog.log(logTag, AppConfig.decode(""));
		Map<String,String> temp = null;
		ArrayList result = new ArrayList();

		SQLiteDatabase db = openDatabase();

		Cursor c = db.rawQuery(BuildInfo.decode(""),null);

		if(c != null && c.getCount() != 0){
			c.moveToFirst();

			try{
				do{
					temp = new HashMap<String,String>();
					temp.put(AppConfig.decode(""), c.getString(0));
					temp.put(BuildInfo.decode(""), c.getString(1));
					temp.put(AppConfig.decode(""), c.getString(2));
					temp.put(BuildInfo.decode(""), c.getString(3));
					temp.put(AppConfig.decode(""), c.getString(4));
					VLog.log(logTag, new StringBuilder().insert(0, BuildInfo.decode("")).append(c.getString(2)).append(AppConfig.decode("")).append(c.getString(3)).toString());
					result.add(temp);
				}while(c.moveToNext());

			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(c != null && !c.isClosed())
					c.close();
			}
		}
		VLog.log(logTag, new StringBuilder().insert(0, BuildInfo.decode("")).append(result.size()).toString());
		return result;
	}

	public ArrayList getVListWithLimit(int limit){
		VLog.log(logTag, BuildInfo.decode(""));
		Map<String,String> temp = null;
		ArrayList result = new ArrayList();

		SQLiteDatabase db = openDatabase();

		// The limit number is written straight into the query text, between two decoded fragments;
		// a limit of 10 becomes "10" in the SQL.
		Cursor c = db.rawQuery(new StringBuilder().insert(0, AppConfig.decode("")).append(limit).append(BuildInfo.decode("")).toString(),null);

		if(c != null && c.getCount() != 0){
			c.moveToFirst();

			try{
				do{
					temp = new HashMap<String,String>();
					temp.put(AppConfig.decode(""), c.getString(0));
					temp.put(BuildInfo.decode(""), c.getString(1));
					temp.put(AppConfig.decode(""), c.getString(2));
					temp.put(BuildInfo.decode(""), c.getString(3));
					temp.put(AppConfig.decode(""), c.getString(4));
					VLog.log(logTag, new StringBuilder().insert(0, BuildInfo.decode("")).append(c.getString(2)).append(AppConfig.decode("")).append(c.getString(3)).toString());
					result.add(temp);
				}while(c.moveToNext());

			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(c != null && !c.isClosed())
					c.close();
			}
		}
		VLog.log(logTag, new StringBuilder().insert(0, BuildInfo.decode("")).append(result.size()).toString());
		return result;
	}

	/**
	 * Removes one decoded substring from verName, then joins svType, pkgName, the cleaned name and
	 * verCode into one statement; a null verName throws at contains.
	 */
	public void insertVList(String svType, String pkgName, String verName, String verCode){
		VLog.log(logTag, new StringBuilder().insert(0, AppConfig.decode("")).append(pkgName).append(BuildInfo.decode("")).append(verName).toString());
		SQLiteDatabase db = openDatabase();

		String tmpName = verName;

		if(tmpName.contains(AppConfig.decode(""))){
			// replace removes every occurrence, not just the first one.
			tmpName = tmpName.replace(BuildInfo.decode(""), "");
		}

		db.execSQL(new StringBuilder().insert(0, AppConfig.decode("")).append(svType).append(BuildInfo.decode("")).append(pkgName).append(AppConfig.decode(""))
				.append(tmpName).append(BuildInfo.decode("")).append(verCode).append(AppConfig.decode("")).toString());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the database file does not exist yet.
		db.execSQL(BuildInfo.decode(""));

	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}


	/**
	 * Returns the list it was given, as it was given; rows deleted from the table stay in that
	 * list.
	 */
	public ArrayList renewalVList(PackageManager pm, ArrayList vList) {
		VLog.log(logTag, BuildInfo.decode(""));
		Map<String, String> infoMap = new HashMap<String, String>();
		for (int i = 0; i < vList.size(); i++) {
			// Every element must be a map; this cast sits outside the try, so a wrong type throws
			// to the caller.
			Map<String, Object> temp = (Map<String, Object>) vList.get(i); // 맵형태로
			String packageName = (String) temp.get(AppConfig.decode(""));
			VLog.log(logTag, new StringBuilder().insert(0, BuildInfo.decode("")).append(packageName).toString());
			try {
				PackageInfo i_info = pm.getPackageInfo(packageName, 0);
				if (i_info == null) {
					// A null result takes the same delete path as PackageManager's not-found
					// exception.
					throw new Exception();
				}
			} catch (Exception e) {
				deleteVList((String)temp.get(AppConfig.decode("")));
			}
		}

		return vList;
	}


	public void deleteVList() {
		SQLiteDatabase db = openDatabase();

		// Runs one fixed decoded statement that needs no package argument.
		db.execSQL(AppConfig.decode(""));
	}

}
