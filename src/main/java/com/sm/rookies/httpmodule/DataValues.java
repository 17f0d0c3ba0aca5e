/*
 * Holds one request description as a map of field names to values. getString returns "" for a
 * missing or null value and String.valueOf otherwise. getHashMap casts without a check, so a value
 * of another type throws ClassCastException.
 */
package com.sm.rookies.httpmodule;

import java.util.HashMap;

public class DataValues extends HashMap<String, Object>
{
	public String getString(String key)
	{
		return String.valueOf(get(key) == null ? "" : get(key));
	}

	public HashMap<String, String> getHashMap(String key)
	{
		return (HashMap<String, String>)get(key);
	}
}
