// Stand-in for the Titanium SDK's Kroll runtime: init keeps the runtime the application starts.
// There is no JavaScript engine here.
package org.appcelerator.kroll;

import android.content.Context;

public abstract class KrollRuntime
{
	private static KrollRuntime sInstance;

	public static void init(Context context, KrollRuntime runtime)
	{
		sInstance = runtime;
	}

	public static KrollRuntime getInstance()
	{
		return sInstance;
	}
}
