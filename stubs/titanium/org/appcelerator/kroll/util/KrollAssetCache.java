// Stand-in for the Titanium SDK's asset cache: there are no JavaScript assets to cache here.
package org.appcelerator.kroll.util;

import android.content.Context;

public class KrollAssetCache
{
	public static void init(Context context)
	{
	}
}
