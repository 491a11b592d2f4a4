// Stand-in for the third-party Titanium module ti.playservices, which is not served here.
package ti.playservices;

public class PlayServicesBootstrap implements org.appcelerator.kroll.KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
