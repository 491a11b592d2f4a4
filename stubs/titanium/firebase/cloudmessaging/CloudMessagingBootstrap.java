// Stand-in for the third-party Titanium module firebase.cloudmessaging, which is not served here.
package firebase.cloudmessaging;

public class CloudMessagingBootstrap implements org.appcelerator.kroll.KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
