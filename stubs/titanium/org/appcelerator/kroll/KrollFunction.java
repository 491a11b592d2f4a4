// Stand-in for the Titanium SDK's handle on a JavaScript function: a test plays the function.
package org.appcelerator.kroll;

public interface KrollFunction
{
	Object call(KrollObject krollObject, Object[] args);
}
