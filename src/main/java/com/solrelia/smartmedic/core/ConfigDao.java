/*
 * Loads and updates key/value settings stored in the database opened by DatabaseManager1, and
 * mirrors them in a static Properties cache. loadProperties clears the cache and refills it from
 * every row of a query. saveProperty runs an update binding the value and the name, and changes
 * the cache only when a database was opened. When the database file is missing, neither method
 * touches a database, and loadProperties returns an empty cache.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.ChannelIO;
import com.dalleria.mvaccine.crypto.ErrorMessageStrings;

import java.util.Properties;

public final class ConfigDao
{
	/**
	 * Static and public, so every ConfigDao instance and any other reader share one cache.
	 */
	public static Properties properties = new Properties();

	public ConfigDao()
	{
	}

	public Properties loadProperties(Context context) throws Exception
	{
		// Clearing before the query means a failed load leaves the cache empty or only partly
		// filled.
		properties.clear();
		String someString = ErrorMessageStrings.unscrambleString("");
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try
		{
			database = DatabaseManager1.openDatabase(context);
			if (database != null)
			{
				cursor = database.rawQuery(someString, null);
				while(cursor.moveToNext())
				{
					String value = cursor.getString(cursor.getColumnIndex(ChannelIO.unscrambleString("")));
					// Null values become empty strings because Properties, being a Hashtable,
					// throws on a null value; a null key would still throw.
					if(value == null)
						value = "";

					properties.setProperty(cursor.getString(cursor.getColumnIndex(ErrorMessageStrings.unscrambleString(""))), value);
				}
			}
		}
		catch (Exception ex)
		{
			// Logged and rethrown so callers see the failure; the finally block still closes the
			// cursor and the database.
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			DatabaseManager1.closeCursorQuietly(cursor);
			DatabaseManager1.closeDatabase(database);
		}

		return properties;
	}

	public void saveProperty(Context context, String propertyName, String value) throws Exception
	{
		SQLiteDatabase database = null;
		try
		{
			String someString = ChannelIO.unscrambleString("");
			database = DatabaseManager1.openDatabase(context);
			if (database != null)
			{
				// Bind order is value then name, so the statement's first placeholder must be the
				// value and its second the name.
				database.execSQL(someString, new Object[]{value, propertyName});
				// The cache changes only after execSQL succeeds, so a failed update leaves it
				// unchanged.
				properties.setProperty(propertyName, value);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			DatabaseManager1.closeDatabase(database);
		}
	}
}
