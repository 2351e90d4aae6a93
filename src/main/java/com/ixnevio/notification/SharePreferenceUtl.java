/*
 * Thin wrappers over two private SharedPreferences files. The file named by DB_name holds strings
 * and boolean flags under keys the caller chooses, and the file named NUM holds one integer count
 * under the key num. Every method opens its file afresh from the given context, so nothing is
 * cached here. Writes use commit, which blocks until the disk write ends, except
 * putFirstInstallValue, which uses apply. Each clear method empties only its own file.
 */
package com.ixnevio.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharePreferenceUtl {

	//默认库名
	private static String DB_name = "com.ixnevio";
	
	//清除数据
	public static void clear(Context context)
	{	SharedPreferences preferences = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		}
	//清除计数
	public static void clearNum(Context context)
	{	SharedPreferences preferences = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		}

	public static String getFirstInstallValue(Context context,String key)
	{
	      SharedPreferences preferences = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
	      // Returns null when the key is absent. A key that holds a boolean written by putValue
	      // makes getString throw ClassCastException.
	      return preferences.getString(key,null);
	  }
	public static Map<String,?> getKeyValues(Context context)
	{
	      SharedPreferences preferences = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
	      // Strings and the boolean flags of putValue
	      return preferences.getAll();
	  }
	public static void putValue(Context context,String key,boolean values)
	{
	    SharedPreferences preferences = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putBoolean(key, values);
	    editor.commit();
	}
	public static void putValue(Context context,String key,String value)
	{
	    SharedPreferences preferences = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putString(key, value);
	    editor.commit();
	}
	

	public static void putNUMValue(Context context,int num)
	{
	    SharedPreferences preferences = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    // Overwrites the stored count. To increment it, read it first with getNUMValue.
	    editor.putInt("num", num);
	    editor.commit();
	}
	public static int getNUMValue(Context context){
		  SharedPreferences preferences = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
	      // Gives 0 when no count has been stored, including after clearNum.
	      return preferences.getInt("num",0);
	}
	//从持久化数据中移除某个数据
	public static void removeKey(Context context,String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();

	}
	/**
	 * 持久化储存 值到DB_name中
	 */
	public static void putFirstInstallValue(Context context,String key,String value)
	{
	      SharedPreferences preferences = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
	      SharedPreferences.Editor editor = preferences.edit();
	      editor.putString(key, value);
	      // apply updates the in-memory values at once and writes to disk in the background, so a
	      // read right after this call already sees the new value.
	      editor.apply();
	}
	public static boolean showFirstDialog(Context context,String key)
	{
		SharedPreferences preferences = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		// Gives false when no flag is stored. It pairs with the boolean putValue, and a key that
		// holds a string throws ClassCastException.
		return preferences.getBoolean(key, false);
	}
}
