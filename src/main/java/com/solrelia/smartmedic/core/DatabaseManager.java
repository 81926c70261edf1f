/*
 * Static helpers that open smartmedic.db in the app's internal files directory and close databases
 * and cursors. Each close helper accepts null and ignores any exception thrown by close, so it can
 * sit in a finally block.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class DatabaseManager
{
	private static final String DB_PATH_SUFFIX = "/smartmedic.db";

	public static SQLiteDatabase openDatabase(Context context)
	{
		String absolutePath = context.getFilesDir().getAbsolutePath();
		File databasePath = new File(absolutePath + DB_PATH_SUFFIX);
		// Flags 0 do not include CREATE_IF_NECESSARY, so a missing file makes this throw rather
		// than create it.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath.getAbsolutePath(), null, 0);
		return database;
	}

	public static void closeDatabase(SQLiteDatabase database)
	{
		closeDatabaseQuietly(database);
	}

	public static void closeDatabaseQuietly(SQLiteDatabase database)
	{
		try
		{
			if (database != null) database.close();
		}
		catch (Exception e)
		{
		}
	}

	public static void closeCursor(Cursor cursor)
	{
		try
		{
			if (cursor != null) cursor.close();
		}
		catch (Exception e)
		{
		}
	}

	public static void closeCursorQuietly(Cursor cursor)
	{
		closeCursor(cursor);
	}
}
