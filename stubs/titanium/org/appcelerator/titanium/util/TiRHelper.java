// Stand-in for the Titanium SDK's resource helper: looks "type.name" up in the app's own resources.
package org.appcelerator.titanium.util;

import android.content.Context;

import org.appcelerator.titanium.TiApplication;

public class TiRHelper
{
	public static class ResourceNotFoundException extends Exception
	{
		public ResourceNotFoundException(String name)
		{
			super("Resource not found: " + name);
		}
	}

	public static int getResource(String path) throws ResourceNotFoundException
	{
		Context context = TiApplication.getInstance();
		int dot = path.indexOf('.');
		int id = dot < 0 ? 0 : context.getResources().getIdentifier(path.substring(dot + 1), path.substring(0, dot), context.getPackageName());
		if (id == 0) {
			throw new ResourceNotFoundException(path);
		}
		return id;
	}
}
