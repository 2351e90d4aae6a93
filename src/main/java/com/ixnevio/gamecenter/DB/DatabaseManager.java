/*
 * Keeps one shared SQLite access point for two tables: "list", mapping a file to a hash, and
 * "serverid", mapping a user id to a server id. The first getIntence call opens writer and reader
 * handles through DatabaseHelper into static fields that every method uses. Lookups return the
 * first matching row or null.
 */
package com.ixnevio.gamecenter.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {
	private static final String TAG = "ixnevio";
	private static DatabaseManager db;
	private static SQLiteDatabase databaseWriter;
	private static SQLiteDatabase databaseReader;
	
	private static final String TABLE_NAME = "list";
	private static final String SQL_INSERT = "insert into " + TABLE_NAME
			+ " values (NULL, ?, ?, ?)";
	private static final String SQL_QUERY = "select * from " + TABLE_NAME;
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME; 
	
	private Context context;
	
	private DatabaseManager(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(
				context);
		databaseWriter = dbHelper.getWritableDatabase();
		databaseReader = dbHelper.getReadableDatabase();
		
		this.context = context;
	}
	
	/**
	 * Only the first call's context is used; later calls return the same instance.
	 */
	public static DatabaseManager getIntence(Context context) {
		if (null == db) {
			db = new DatabaseManager(context);
		}
		return db;
	}
	
	public void dropTable() {
		// If execSQL throws, the success mark is skipped, the exception is swallowed and
		// endTransaction rolls the drop back.
		databaseWriter.beginTransaction();
		try {
			databaseWriter.execSQL(SQL_DROP_TABLE);
			databaseWriter.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			databaseWriter.endTransaction();
		}
	}
	
	public boolean insert(ContentValues values) {  
		//参数依次是:表名，列名，填充数据  
		databaseWriter.insert(TABLE_NAME,null,values);  
		// SQLiteDatabase.insert returns -1 on failure instead of throwing; that value is discarded
		// here.
		return true;  
	}
	
	public boolean insert2(ContentValues initialValues) {
		databaseWriter.insert(TABLE_NAME,null,initialValues); 
		return true;  
	}
	/**
	 * Keys in values must be columns of serverid, such as userid and serverid.
	 */
	public void insertServerId(ContentValues values) {  
		databaseWriter.insert("serverid",null,values);   
	}
	
	public JSONObject SelectAll(){
		String file = null;  
		String hash=null;  
		JSONObject json = new JSONObject();
		Cursor cursor = databaseReader.query(TABLE_NAME, null, null, null, null, null, null);  
		// Only the first row is read, so the object holds at most one file-to-hash pair.
		if (cursor.moveToNext()) {  
			file = cursor.getString(cursor.getColumnIndex("file"));  
			hash=cursor.getString(cursor.getColumnIndex("hash"));  
		}    
		try {
			json.put(file, hash);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cursor.close();  
		return json;  
	}
	
	public String SelectHash(String file){   
		// LIMIT 1 inside the where clause caps the loop at one row; String.valueOf turns a null
		// file into the text "null".
		Cursor cursor = databaseReader.query(TABLE_NAME, null, "file=? LIMIT 1", new String[]{String.valueOf(file)}, null, null, null);  
		String hash = null;
		while (cursor.moveToNext()) {  
			hash=cursor.getString(cursor.getColumnIndex("hash"));  
		}    
		cursor.close();  
		return hash;  
	}
	
	public String SelectUserId(String userId){   
		// The result is null when no row exists.
		Cursor cursor = databaseReader.query("serverid", null, "userid=? LIMIT 1", new String[]{String.valueOf(userId)}, null, null, null);  
		String serverId = null;
		while (cursor.moveToNext()) {  
			serverId=cursor.getString(cursor.getColumnIndex("serverid"));  
		}    
		cursor.close();  
		return serverId;  
	} 
	
	public boolean deleteAll() {  
		Log.d("xzns", "del db");
		// Removes every row but keeps the table, unlike dropTable.
		databaseWriter.execSQL("DELETE FROM "+TABLE_NAME);
		return true;  
	}  
	
	public boolean delete(String file) {  
		try{
			databaseWriter.delete(TABLE_NAME, "file" + " = ?", new String[]{file});  
		}catch(Exception e){
			System.out.println(e);
		}
		// Returns true even when the delete threw or matched nothing.
		return true;  
	}  
	
	public void updateServerId(String userId,String serverId){
		System.out.println("updateServerId  begin..");
		ContentValues values = new ContentValues();
		values.put("serverid", serverId);
		// Only changes an existing row; a userId with no row needs insertServerId first.
		databaseWriter.update("serverid", values, "userid=?", new String[]{userId});
		System.out.println("updateServerId  end..");
	}
	
	public void close(){
		databaseWriter.close();
		databaseReader.close();
	}
}
