/*
 * Looks up a Titanium resource id by name and returns -1 instead of throwing when the resource is
 * not found.
 */
package com.zalvalin.share;

import org.appcelerator.titanium.util.TiRHelper;

public class AppcHelper {

	public static int getResource(String res) {
		int resourceId = -1;
		try {
			resourceId = TiRHelper.getResource(res);
		} catch (TiRHelper.ResourceNotFoundException e) {
			// Fail silently
		}
		return resourceId;
	}

}
