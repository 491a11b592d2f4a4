// Stand-in for the third-party Titanium module firebase.core, which is not served here.
package firebase.core;

public class TitaniumFirebaseCoreBootstrap implements org.appcelerator.kroll.KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
