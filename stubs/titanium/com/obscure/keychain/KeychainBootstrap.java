// Stand-in for the third-party Titanium module com.obscure.keychain, which is not served here.
package com.obscure.keychain;

public class KeychainBootstrap implements org.appcelerator.kroll.KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
