/*
 * Creates the local SQLite database with two tables: list stores a file path, hash and time per
 * row under an auto id, and serverid stores one server id per user id. onCreate runs only when the
 * database file is first created.
 */
package com.ixnevio.gamecenter.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文件哈希表 list 与用户区服表 serverid
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ixnevio.db";
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table list (id integer primary key autoincrement, file text, hash text, time text)");
		db.execSQL("create table serverid (userid text primary key, serverid text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
