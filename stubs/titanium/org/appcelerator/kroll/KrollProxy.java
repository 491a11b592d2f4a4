// Stand-in for the Titanium SDK's proxy base class. Without a JavaScript engine, the JavaScript
// side's listeners are added with addEventListener, and fireEvent hands each event to them.
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.titanium.TiApplication;

public class KrollProxy
{
	private final KrollObject mKrollObject = new KrollObject();
	private final Map<String, List<KrollFunction>> mListeners = new HashMap<>();

	public Activity getActivity()
	{
		return TiApplication.getInstance().getCurrentActivity();
	}

	public KrollObject getKrollObject()
	{
		return mKrollObject;
	}

	public void addEventListener(String eventName, KrollFunction listener)
	{
		if (!mListeners.containsKey(eventName)) {
			mListeners.put(eventName, new ArrayList<KrollFunction>());
		}
		mListeners.get(eventName).add(listener);
	}

	public boolean fireEvent(String eventName, Object data)
	{
		List<KrollFunction> listeners = mListeners.get(eventName);
		if (listeners == null) {
			return false;
		}
		for (KrollFunction listener : listeners) {
			listener.call(mKrollObject, new Object[] { data });
		}
		return true;
	}
}
