package net.sollero.phone;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * This build ships no encrypted assets, so there is nothing to read; every asset is left to the
 * plain asset path.
 */
public final class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	@Override
	public String readAsset(String path)
	{
		return null;
	}
}
