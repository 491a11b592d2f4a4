// Stand-in for the Titanium SDK's dictionary of JavaScript options.
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollDict extends HashMap<String, Object>
{
	public String getString(String key)
	{
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public String optString(String key, String defaultValue)
	{
		return containsKey(key) ? getString(key) : defaultValue;
	}

	public boolean optBoolean(String key, boolean defaultValue)
	{
		return containsKey(key) ? Boolean.parseBoolean(getString(key)) : defaultValue;
	}

	public int optInt(String key, int defaultValue)
	{
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null ? defaultValue : Integer.parseInt(value.toString());
	}
}
