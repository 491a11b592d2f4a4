// Stand-in for the Titanium SDK's handle on a JavaScript object.
package org.appcelerator.kroll;

public class KrollObject
{
}
