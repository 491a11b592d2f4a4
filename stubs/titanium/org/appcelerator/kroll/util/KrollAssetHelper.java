// Stand-in for the Titanium SDK's asset helper: keeps the asset crypt the application sets.
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}

	private static AssetCrypt sAssetCrypt;

	public static void setAssetCrypt(AssetCrypt assetCrypt)
	{
		sAssetCrypt = assetCrypt;
	}
}
