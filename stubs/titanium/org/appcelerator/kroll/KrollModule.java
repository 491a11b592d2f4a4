// Stand-in for the Titanium SDK's module base class: keeps the module infos registered at start.
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.List;

public class KrollModule extends KrollProxy
{
	private static final List<KrollModuleInfo> sCustomModuleInfos = new ArrayList<>();

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		sCustomModuleInfos.add(info);
	}

	public static List<KrollModuleInfo> getCustomModuleInfos()
	{
		return sCustomModuleInfos;
	}
}
