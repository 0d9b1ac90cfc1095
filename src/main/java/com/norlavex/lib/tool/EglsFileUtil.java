package com.norlavex.lib.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared preferences read and written as maps.
 */
public class EglsFileUtil {

	/** Every entry of the preference file name; empty when it has none. */
	public static HashMap<String, Object> getSharedPreference(Context context, String name) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return new HashMap<String, Object>(preferences.getAll());
	}

	/** Writes each entry by its type, so it is read back as the same type. */
	public static void setSharedPreference(Context context, String name, HashMap<String, Object> params) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(entry.getKey(), (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(entry.getKey(), (Float) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else {
				editor.putString(entry.getKey(), String.valueOf(value));
			}
		}
		editor.commit();
	}
}
