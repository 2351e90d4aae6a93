/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * with each public method fixing the type. A name that does not exist gives 0, which callers must
 * check before using the id.
 */
package com.ixnevio.gamecenter.utl;

import android.content.Context;

/**
 * 按名称取资源 id，不存在时为 0
 */
public class ResourceUtils {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getAnimId(Context context, String name) {
		return get(context, name, "anim");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}
}
